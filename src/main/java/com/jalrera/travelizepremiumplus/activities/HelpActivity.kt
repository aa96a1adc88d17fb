/*
 * Builds a help screen inside the frame that SupportActivity provides. It inflates the help layout
 * into the inherited content_support container, sets the toolbar title and wires each button. The
 * reset button asks for confirmation first. After a "yes" it resets app data through CommonFunc,
 * stops TrackingService if CommonFunc reports it running, closes the task's activities and
 * relaunches SplashScreen. Two buttons open store listings through ACTION_VIEW intents, one passes
 * the work to CommonFunc.sendEmailToDeveloper, and a text view shows the version string that
 * CommonFunc returns.
 */
package com.jalrera.travelizepremiumplus.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.jalrera.travelizepremiumplus.R
import com.jalrera.travelizepremiumplus.SplashScreen
import com.jalrera.travelizepremiumplus.basicactivities.SupportActivity
import com.jalrera.travelizepremiumplus.services.TrackingService
import com.jalrera.travelizepremiumplus.utils.CommonFunc

class HelpActivity : SupportActivity() {











    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        // The help layout is inflated as a child of this container from the inherited layout, so
        // it appears inside SupportActivity's frame instead of replacing it.
        val relativeLayout_ = findViewById<RelativeLayout>(R.id.content_support)

        layoutInflater.inflate(R.layout.activity_support2,relativeLayout_)

        //set Title to the toolbar
        supportActionBar!!.title = "Help"


        //Enable the back Button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // now set the onClick Listener for the back button
        toolbar.setNavigationOnClickListener {
            // The toolbar's up arrow behaves exactly like the system back button.
            onBackPressed()
        }


        findViewById<View>(R.id.activity_support_reset_button_id)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                    // The dialog is cancelable, so a tap outside it or the back key closes it with
                    // no reset; only "yes" starts the reset.
                    val dialog : AlertDialog = AlertDialog.Builder(this@HelpActivity ,R.style.DialogTheme)
                        .setTitle("Alert!!")
                        .setMessage("Do you want reset ${this@HelpActivity.getString(R.string.app_name)} ?")
                        .setCancelable(true)
                        .setPositiveButton("yes" ,object : DialogInterface.OnClickListener{
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {

                                // The dialog is dismissed before the reset and before
                                // finishAffinity tears down this activity, so it does not stay
                                // attached to a closing window.
                                dialogInterface!!.dismiss()

                                CommonFunc.resetTheAppData(this@HelpActivity)

                                //stop the tracking service
                                if(CommonFunc.isServiceRunning(this@HelpActivity)){
                                    val serviceIntent = Intent(this@HelpActivity , TrackingService::class.java).apply {
                                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    }
                                    stopService(serviceIntent)
                                }


                                // This finishes this activity and every activity below it in the
                                // task that shares its affinity, so no old screen is left to go
                                // back to after the reset.
                                finishAffinity()

                                // The app reopens at SplashScreen, which starts with nothing
                                // behind it in the back stack.
                                startActivity(Intent(this@HelpActivity , SplashScreen::class.java))


                            }

                        })
                        .setNegativeButton("No",object : DialogInterface.OnClickListener{
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {

                                dialogInterface!!.dismiss()

                            }

                        })
                        .create()

                    dialog.show()

                }
            })

        findViewById<View>(R.id.activity_support_download_quick_support_button_id)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                    val intent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market&hl=en_IN"))
                        .apply {
                            // With NEW_TASK, the store listing opens in its own task instead of on
                            // top of this screen.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }

                    this@HelpActivity.startActivity(intent)

                }
            })

        findViewById<View>(R.id.activity_support_download_anydesk_button_id)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                    // This follows the same pattern as the button above, for a different store
                    // listing.
                    val i = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.anydesk.anydeskandroid"))
                        .apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    this@HelpActivity.startActivity(i)
                }

            })


        findViewById<AppCompatButton>(R.id.activity_support_send_data_button_id)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

// send the email to the developer directly

                    CommonFunc.sendEmailToDeveloper(this@HelpActivity)

                }
            })


        // The label shows whatever string CommonFunc returns, with the prefix "App Version~ ".
        findViewById<AppCompatTextView>(R.id.activity_support_app_version_id).text = "App Version~ ${CommonFunc.getTheCUrrentAppVersionOfTheDevice(this)}"


    }
}
