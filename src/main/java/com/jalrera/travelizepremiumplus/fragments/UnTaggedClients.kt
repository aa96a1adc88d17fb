/*
 * Shows a bottom sheet with a searchable list of clients passed in under the "UN_TAG_CLIENTS"
 * argument, and passes the chosen name on to ClientNameActForRes. onCreateView copies the argument
 * list into customerDataModelsGlobel, the full set, and into customerDataModelsInAdapter, the rows
 * shown. It then attaches CustomerAdapter and sets up the search view. Each change to the query
 * rebuilds the shown rows from the full set by a case-insensitive substring match, then refreshes
 * the adapter. A tap on a row finishes the host activity and starts ClientNameActForRes with that
 * client's name.
 */
package com.jalrera.travelizepremiumplus.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalrera.travelizepremiumplus.R
import com.jalrera.travelizepremiumplus.activitysforresults.ClientNameActForRes
import com.jalrera.travelizepremiumplus.model.CustomerDataModel

class UnTaggedClients : BottomSheetDialogFragment(), SearchView.OnQueryTextListener {

    /**
     * settingTheSearchView and the rebuild branch of onQueryTextChange both dereference this with
     * `!!`, so they work only after onCreateView has assigned it.
     */
    private var viewFragment : View? = null

    private var searchView : SearchView? = null
    private var textViewForSearch : TextView? = null

    // data model
    private var customerDataModelsGlobel : ArrayList<CustomerDataModel>? = ArrayList()
    /**
     * This list holds exactly the rows on screen. It is cleared and refilled from
     * customerDataModelsGlobel on every query change, so it is always a subset of that list.
     */
    private val customerDataModelsInAdapter = ArrayList<CustomerDataModel>()

    /**
     * onCreateView creates this adapter, and onQueryTextChange builds a new one if it is still
     * null.
     */
    private var customerAdapter : CustomerAdapter? = null








    private fun settingTheSearchView(){

        searchView = viewFragment!!.findViewById(R.id.fragment_untag_clients_search_view_id)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            searchView!!.queryHint = Html.fromHtml("<font color = #0000>Search by client name</font>", Html.FROM_HTML_MODE_LEGACY)
        }
        else {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                searchView!!.queryHint = Html.fromHtml("<font color = #0000>Search by client  name</font>",Html.FROM_HTML_MODE_LEGACY)
            }
        }


        // SearchView exposes no public accessor for its inner text field, so the framework id
        // "android:id/search_src_text" is resolved by name to reach the field and make the typed
        // text black.
        val id = searchView!!.context
            .resources.getIdentifier("android:id/search_src_text",null
            ,null)

        textViewForSearch = searchView!!.findViewById(id)
        textViewForSearch!!.setTextColor(Color.BLACK)


        // Registering this fragment means the list is filtered on every keystroke, not only on
        // submit.
        searchView!!.setOnQueryTextListener(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        viewFragment = inflater.inflate(R.layout.fragment_un_tagged_clients, container, false)


        viewFragment!!.findViewById<View>(R.id.fragment_untag_clients_close_id)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    dismiss()

                }
            })

        customerDataModelsGlobel!!.clear()
        // The caller must put a CustomerDataModel list under "UN_TAG_CLIENTS". If the arguments or
        // that key are missing, the `!!` here or on the next copy throws.
        customerDataModelsGlobel = arguments!!.getParcelableArrayList<CustomerDataModel>("UN_TAG_CLIENTS")

        customerDataModelsInAdapter.clear()
        // The list starts unfiltered, which matches an empty query.
        customerDataModelsInAdapter.addAll(customerDataModelsGlobel!!)


        viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id).apply {
            visibility = View.VISIBLE
        }


        viewFragment!!.findViewById<RecyclerView>(R.id.fragment_un_tag_clients_recycler_view_id).apply {

            layoutManager = LinearLayoutManager(activity , RecyclerView.VERTICAL,false)

            customerAdapter = CustomerAdapter()
            adapter = customerAdapter


        }


        settingTheSearchView()

        return viewFragment
    }

    override fun onQueryTextChange(newText: String): Boolean {

        customerDataModelsInAdapter.clear()

        // Both sides are lowercased, so the query "ann" matches "Anna" and "JoANNe". An empty
        // query matches every name, because contains("") is true, and so restores the full list.
        for(i in 0 until customerDataModelsGlobel!!.size){

            val customerName = customerDataModelsGlobel!![i].customerName.toLowerCase()
            val newText_ = newText.toLowerCase()

            if(customerName.contains(newText_)){
                customerDataModelsInAdapter.add(customerDataModelsGlobel!![i])
            }
        }

        if(customerAdapter != null){
            // The whole dataset is notified as changed because the shown list was rebuilt at once,
            // not edited row by row.
            customerAdapter!!.notifyDataSetChanged()
        }
        else{

            customerAdapter = CustomerAdapter()

            viewFragment!!.findViewById<RecyclerView>(R.id.fragment_un_tag_clients_recycler_view_id).apply {
                layoutManager = LinearLayoutManager(activity , RecyclerView.VERTICAL,false)

                adapter = customerAdapter
            }

        }


        // Returning false leaves the SearchView's default handling in place; the filtering has
        // already been done above.
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {

        // Submitting adds nothing, because the list is already filtered as the user types.
        return false
    }


    /**
     * The adapter reads only customerDataModelsInAdapter, so whatever onQueryTextChange leaves in
     * that list is exactly what is drawn.
     */
    inner class CustomerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        override fun getItemCount(): Int {

            return customerDataModelsInAdapter.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // onCreateViewHolder returns only SelectionHolder and there is a single view type, so
            // this cast holds for every row.
            holder as SelectionHolder

            holder.textViewSpareName!!.text = customerDataModelsInAdapter[holder.adapterPosition].customerName

            holder.clickCardView!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                   // The host activity is finished first, and its reference is then still used to
                   // launch ClientNameActForRes. The holder's adapterPosition is read at tap time,
                   // so the name sent under "UNTAGED_CLIENT_NAME" matches the row as it is now,
                   // even if filtering has changed the list since binding.
                   activity!!.finish()

                    activity!!.startActivity(
                        Intent(activity,ClientNameActForRes::class.java)
                            .putExtra("UNTAGED_CLIENT_NAME",customerDataModelsInAdapter[holder.adapterPosition].customerName)
                    )

                }
            })

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val view = LayoutInflater.from(activity).inflate(R.layout.spare_names_list_row,parent,false)

            return SelectionHolder(view)
        }

        /**
         * Each holder looks up the name text and the tappable card once, when its row view is
         * inflated.
         */
        inner class SelectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

            var textViewSpareName : AppCompatTextView? = itemView.findViewById(R.id.spare_name_list_row_name_id)
            var clickCardView : CardView? = itemView.findViewById(R.id.spare_name_list_row_card_id)
        }



    }
}
