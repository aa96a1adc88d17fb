#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars, makes R
# with Debian's aapt from src/main/res and the libraries' resources, compiles R into target/classes, puts the
# AARs' classes there too, and writes the file Robolectric reads to find the manifest and the resources.
set -euo pipefail
T=target
APP=com.jalrera.travelizepremiumplus
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar

unpack() { # $1 = aar, $2 = classes dir
    local d=$T/aar/$(basename "$1" .aar)
    [ -d "$d" ] && return
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
        # aapt 10 can't read some newer resource syntax: patch it.
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name=#<item type="id" name=#g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
            -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find "$d/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    return 0
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done

STAMP=$T/r.stamp
if [ ! -f $STAMP ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $STAMP -print -quit)" ]; then
    res=(-S src/main/res) pkgs=()
    for a in $T/aars/main/*.aar; do
        d=$T/aar/$(basename "$a" .aar)
        [ -d "$d/res" ] && res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
    rm -rf $T/generated-r && mkdir -p $T/generated-r
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay --custom-package $APP -M src/main/AndroidManifest.xml -I $FRAMEWORK \
        "${res[@]}" -J $T/generated-r --extra-packages "$extra" -F $T/resources.ap_
    find $T/generated-r -name R.java > $T/r-sources.txt
    javac -J-Xmx2g -nowarn -encoding UTF-8 --release 17 -d $T/classes @$T/r-sources.txt
    touch $STAMP
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
