/*
 * Records a "My Visit" entry from a bottom sheet. The arguments bundle supplies the travel modes,
 * the current address and the client coordinates. On submit, the click listener checks the travel
 * mode and remark, then saveMyVisit works out the start point and distance and hands an
 * OfflineDirectVisitModel to DirectVisitPresentorImp. The presenter reports back through the
 * DirectVisitView callbacks: the progress callbacks swap the submit button for a spinner, and on
 * success the client point is stored as the start point for the next visit. The bundle must
 * contain ModeOfTravelData, CurrentVisitAddress, ClientLatitude, ClientLongitude and MockLocation.
 */
package com.jalrera.travelizepremiumplus.fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalrera.travelizepremiumplus.R
import com.jalrera.travelizepremiumplus.customwidgits.LabelledSpinner
import com.jalrera.travelizepremiumplus.database.OfflineDatabase
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel
import com.jalrera.travelizepremiumplus.model.dbModels.LastLocModels
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel
import com.jalrera.travelizepremiumplus.mvp.presentor.DirectVisitPresentor
import com.jalrera.travelizepremiumplus.mvp.presentorimp.DirectVisitPresentorImp
import com.jalrera.travelizepremiumplus.mvp.views.DirectVisitView
import com.jalrera.travelizepremiumplus.utils.CommonFunc
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils

class MyVisitFragment : BottomSheetDialogFragment(), DirectVisitView {
    /**
     * Holds a placeholder at index 0 followed by the passed travel modes, so a spinner position
     * can be used directly as an index into this list.
     */
    private val TempModeOfTravelDataModels = ArrayList<ModeOfTravelDataModel>()
    private var directVisitPresentor: DirectVisitPresentor? = null
    private var TempLastLoc = ArrayList<LastLocModels>()
    /**
     * Set in onCreateView; every other method reaches its widgets through this view with !!, so
     * none of them may run before onCreateView.
     */
    internal var viewFragMyvisit: View? = null

    var lastLoc: String = ""
    var lastLat: String = ""
    var lastLng: String = ""
    var thisLat: String = ""
    var thisLng: String = ""
    var thisLoc: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewFragMyvisit = inflater.inflate(R.layout.fragment_my_visit_bottomsheet, container, false)
        directVisitPresentor = DirectVisitPresentorImp(this)

        if (arguments!!.getParcelableArrayList<Parcelable>("ModeOfTravelData") == null) {
            onDestroyView()
        }

        // Worked example: a bundle list of [Bike, Car] becomes [Select mode of travel, Bike, Car],
        // so spinner position 2 maps to Car.
        val TempModeOfTravelDataModel = arguments!!.getParcelableArrayList<ModeOfTravelDataModel>("ModeOfTravelData")
        TempModeOfTravelDataModels.clear()
        TempModeOfTravelDataModels.add(ModeOfTravelDataModel("Select mode of travel"))
        for (i in TempModeOfTravelDataModel!!.indices) {
            TempModeOfTravelDataModels.add(TempModeOfTravelDataModel[i])
        }

        // Labels are copied in list order, keeping spinner positions and list indices aligned.
        val spinnerArray = arrayOfNulls<String>(TempModeOfTravelDataModels.size)
        for (i in TempModeOfTravelDataModels.indices) {
            spinnerArray[i] = TempModeOfTravelDataModels[i].modeOfTravel
        }

        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setBackgroundColor(Color.WHITE)
        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setItemsArray(spinnerArray)
        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setDefaultErrorEnabled(false)

        // On API 24 and above, the label is rendered bold and black through HTML; older devices
        // get the same text without markup.
        val formattedCurrent = "<font color='#000000'><b>Current Address :</b></font> ${arguments!!.getString("CurrentVisitAddress")!!}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = Html.fromHtml(formattedCurrent, Html.FROM_HTML_MODE_LEGACY)
        } else {
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = "Current Address :" + arguments!!.getString("CurrentVisitAddress")!!
        }

        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_dialog_button_id).setOnClickListener {
            // Position 0 is the placeholder, so it counts as no selection. The remark check only
            // rejects an empty string, so a remark made only of spaces passes.
            if (viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItemPosition == 0) {
                Toast.makeText(activity, "Please select mode of travel", Toast.LENGTH_SHORT).show()
            } else if (viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).text!!.toString().isEmpty()) {
                Toast.makeText(activity, "Please enter the remark", Toast.LENGTH_SHORT).show()
            } else {
                val mopName = viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItem.toString()
                val position = viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItemPosition
                val TempModeOfTravelDataModel = TempModeOfTravelDataModels[position]
                val number = TempModeOfTravelDataModel.motId
                // The selected entry's motId is passed through toInt before being turned into the
                // string sent with the visit.
                val mopID = number.toInt().toString()
                try {
                    saveMyVisit(viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).text!!.toString(), mopName, mopID)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_back_button_id).setOnClickListener { onDestroyView() }

        return viewFragMyvisit
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds the visit record. The start point is the stored last location and the end point is
     * the client location from the arguments. Nothing is sent unless a last submitted address
     * exists in preferences.
     */
    fun saveMyVisit(remark: String, mot: String, motId: String) {
        val theLastSubmittedAddress = PreferenceUtils.getThelastSubmitedAddress(activity!!)
        val `db` = OfflineDatabase(activity)
        TempLastLoc = `db`.getLastLocation()
        // If the table holds several rows, the values from the last row in iteration order are the
        // ones kept.
        for (lastLocModels in TempLastLoc) {
            lastLoc = lastLocModels.getLocation()
            lastLat = lastLocModels.getLatitude()
            lastLng = lastLocModels.getLongitude()
        }
        // A km reading empties the last-location table; the preference copy still holds the start point.
        if (TempLastLoc.isEmpty() && theLastSubmittedAddress != null) {
            lastLoc = theLastSubmittedAddress.lastSubmitedAddress
            lastLat = theLastSubmittedAddress.lastSubmitedAddressLat
            lastLng = theLastSubmittedAddress.lastSubmitedAddressLng
        }

        thisLat = arguments!!.getString("ClientLatitude").toString()
        thisLng = arguments!!.getString("ClientLongitude").toString()
        thisLoc = arguments!!.getString("CurrentVisitAddress").toString()

        // Worked example: if getDistance returns 2500, dis becomes "2.5" and is stored as the
        // travelize remark.
        val distance = CommonFunc.getDistance(activity, lastLat.toDouble(), lastLng.toDouble(),
                thisLat.toDouble(), thisLng.toDouble())
        // distance converted from metres to kilometres
        val dis = (distance.toFloat() * 0.001).toFloat().toString() + ""

        // Without a stored check-in address, the user only sees a check-in prompt and no record is
        // built or sent.
        if (theLastSubmittedAddress == null) {
            CommonFunc.commonDialog(activity, getString(R.string.alert), "Please check-in and continue", false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        } else {
            // The start fields (location, latitude, longitude) take the last point, while the
            // client and end fields both take the visit's own coordinates and address.
            val offlineDirectVisitModel = OfflineDirectVisitModel()
            offlineDirectVisitModel.setAttachment("")
            offlineDirectVisitModel.setClientLat(arguments!!.getString("ClientLatitude"))
            offlineDirectVisitModel.setClientLng(arguments!!.getString("ClientLongitude"))
            offlineDirectVisitModel.setClientLocation(arguments!!.getString("CurrentVisitAddress"))
            offlineDirectVisitModel.setEndLatitude(arguments!!.getString("ClientLatitude"))
            offlineDirectVisitModel.setEndLocation(arguments!!.getString("CurrentVisitAddress"))
            offlineDirectVisitModel.setEndLongitude(arguments!!.getString("ClientLongitude"))
            offlineDirectVisitModel.setFollowupDateRefNo("")
            offlineDirectVisitModel.followUpTime = ""
            offlineDirectVisitModel.setUserId(PreferenceUtils.getUserIdFromThePreference(activity!!))
            offlineDirectVisitModel.setStatus("Completed")
            offlineDirectVisitModel.setFullName("My Visit")
            offlineDirectVisitModel.setPhone("NA")
            offlineDirectVisitModel.setRemarks(remark)
            offlineDirectVisitModel.setIsMockLocation(arguments!!.getString("MockLocation"))
            offlineDirectVisitModel.setClientId("NA")
            offlineDirectVisitModel.setTravelizeRemarks("")
            offlineDirectVisitModel.setModeOfTravel(mot)
            offlineDirectVisitModel.setLocation(lastLoc)
            offlineDirectVisitModel.setLatitude(lastLat)
            offlineDirectVisitModel.setLongitude(lastLng)
            offlineDirectVisitModel.setMotID(motId)
            offlineDirectVisitModel.setPurposeID("0")
            // This second call to setTravelizeRemarks overrides the empty value set earlier, so
            // the record carries the distance in kilometres.
            offlineDirectVisitModel.setTravelizeRemarks(dis)
            // The reference number is the raw timestamp. In, out and on times each read the clock
            // separately, so all three describe the moment of submission.
            offlineDirectVisitModel.setMeetingDateRefNo("" + CommonFunc.getCurrentSystemTimeStamp())
            offlineDirectVisitModel.setInTime("" + CommonFunc.convertTimestampToTime(CommonFunc.getCurrentSystemTimeStamp().toString()))
            offlineDirectVisitModel.setOutTime("" + CommonFunc.convertTimestampToTime(CommonFunc.getCurrentSystemTimeStamp().toString()))
            offlineDirectVisitModel.setOnTime("" + CommonFunc.convertTimestampToTime(CommonFunc.getCurrentSystemTimeStamp().toString()))
            // The presenter uses the activity and the top layout to show its dialogs. The result
            // comes back through afterDirectVisitSaveSuccess or afterDirectVisitSaveFail.
            directVisitPresentor!!.reqToSaveDirectVisit(offlineDirectVisitModel, activity, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        }
    }

    override fun afterAddingNewClientSuccess(message: String) {

    }

    override fun afterAddingNewClientFail(message: String, dialogTitle: String, isInternetError: Boolean) {

    }

    /**
     * Makes this client point the start point for the next visit. Nothing further happens, and the
     * sheet stays open, if addLastSubmitedAddress returns false.
     */
    override fun afterDirectVisitSaveSuccess(message: String) {
        val newCheckInLat = arguments!!.getString("ClientLatitude")
        val newCheckInLng = arguments!!.getString("ClientLongitude")
        val newCheckInLocation = arguments!!.getString("CurrentVisitAddress")

        if (PreferenceUtils.addLastSubmitedAddress(newCheckInLat, newCheckInLng, newCheckInLocation, activity!!)) {
            val `db` = OfflineDatabase(activity)
            // Clearing the table before inserting leaves exactly one row, so the loop in
            // saveMyVisit reads this point next time.
            `db`.deleteAllLastLoc()

            `db`.insertLastLocValue(arguments!!.getString("CurrentVisitAddress"), arguments!!.getString("ClientLatitude"), arguments!!.getString("ClientLongitude"))

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

            try{
                // A failure to start the background work is printed and does not stop the
                // confirmation dialog or the dismissal.
                CommonFunc.startWorkManager(activity)
            }catch(ex:Exception){
                ex.printStackTrace()
            }
            CommonFunc.commonDialog(activity, getString(R.string.alert), message, false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
            // The reply may come after the screen's state was saved.
            dismissAllowingStateLoss()
        }

    }

    /**
     * The presenter's title, message and internet-error flag are passed straight to the dialog.
     * The sheet stays open so the user can submit again.
     */
    override fun afterDirectVisitSaveFail(message: String, dialogTitle: String, isInternetError: Boolean) {
        CommonFunc.commonDialog(activity, dialogTitle, message, isInternetError, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
    }

    /**
     * Hiding the submit button while the request runs stops a second tap from sending the visit
     * twice.
     */
    override fun showProgressDialog() {
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.GONE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.VISIBLE
    }

    /**
     * Restores the submit button, whether the request succeeded or failed.
     */
    override fun dismissProgressDialog() {
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.VISIBLE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.GONE
    }
}
