/*
 * Lets the user type a place keyword, asks android.location.Geocoder for up to 10 matches and
 * lists them; tapping a row sends its GeoLocationData back with RESULT_OK and closes the screen.
 * initViews creates the geocoder and wires the buttons, searchPlaces chooses the geocoder call by
 * API level, and showPlaces replaces the list on the UI thread.
 */
package com.syvovo.and.rcm.common.ui

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.adapter.TextSelectionAdapter
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivitySelectGeoLocationBinding
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.ui.AppBaseActivity
import com.telvono.and.datamodel.GeoLocationData
import com.telvono.and.datamodel.SelectionItemData

/**
 * 选择地址: the platform's geocoder looks the typed keyword up, and the tapped place goes back to
 * the caller as the extra "result".
 */
@Route(path = "/common/location/select/activity")
class SelectGeoLocationActivity : AppBaseActivity<CommonActivitySelectGeoLocationBinding>() {

    /**
     * Created in initViews, which runs before any search button tap can reach searchPlaces.
     */
    private lateinit var geocoder: Geocoder

    private val placeAdapter = TextSelectionAdapter<GeoLocationData>()

    override fun getTitleRes() = R.string.select_geo_location

    override fun createViewBinding() = CommonActivitySelectGeoLocationBinding.inflate(layoutInflater)

    override fun initViews() {
        geocoder = Geocoder(this)
        // Rows are built in showPlaces, so data[position].data is the GeoLocationData of the
        // tapped place.
        placeAdapter.setOnItemClickListener { _, _, position ->
            setResult(RESULT_OK, Intent().putExtra("result", placeAdapter.data[position].data))
            finish()
        }
        viewBinding.resultList.apply {
            layoutManager = LinearLayoutManager(this@SelectGeoLocationActivity)
            adapter = placeAdapter
        }
        // Only the input is emptied; results already listed stay until the next search.
        viewBinding.clearSearchButton.onClick { viewBinding.searchInput.setText("") }
        viewBinding.searchButton.onClick { searchPlaces() }
    }

    override fun onReady() {

    }

    private fun searchPlaces() {
        // Trimmed, so input of only spaces counts as empty and gets the toast instead of a lookup.
        val keyword = viewBinding.searchInput.text.toString().trim()
        if (keyword.isEmpty()) {
            toast(getString(R.string.pls_input_address_keyword))
            return
        }
        // The listener form exists from API 33; before it the blocking form runs off the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(keyword, 10) { showPlaces(keyword, it) }
        } else {
            appLaunch { showPlaces(keyword, geocoder.getFromLocationName(keyword, 10).orEmpty()) }
        }
    }

    private fun showPlaces(keyword: String, places: List<Address>) = runOnUiThread {
        placeAdapter.setList(places.map {
            val address = it.getAddressLine(0) ?: it.featureName ?: keyword
            SelectionItemData(false, address, GeoLocationData(it.latitude, it.longitude, keyword, address))
        })
    }
}
