/*
 * Lets the user pick a location for a release and returns it to the caller. On open it
 * reverse-geocodes the position held in HomeActivity and lists the nearby points of interest.
 * Typing replaces that list with a keyword search in the same city, and clearing the text brings
 * the nearby list back. Tapping a list row or the current-city row sends result 1002 with the
 * location extras and finishes. A back press sends only the switch state. The reverse-geocode
 * callback writes cityName and district, and district is later put in front of the returned
 * address.
 */
package com.zx.ymy.ui.release

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zx.ymy.adapter.AddAddressAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_release_video_add_adderss.*

class ReleaseVideoAddAddressActivity : BaseActivity(), View.OnClickListener {
    // These fields belong to the class, not to one screen, so their values outlive the activity.
    // They stay "" until the first reverse-geocode call returns code 1000. A null city or district
    // becomes the text "null" through toString().
    companion object {
        var cityName: String = ""
        var district: String = ""
    }

    private lateinit var adapter: AddAddressAdapter
    // Holds the first point of the first nearby result that arrives, and later results never
    // replace it. It is the data used when the current-city row is tapped, so a tap before any
    // result arrives does nothing.
    private var poiItem: PoiItem? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageClear -> mEditSearch.setText("")
            // Type 0 makes the returned name the city row's text instead of the item's title.
            R.id.mTextCity -> setBackResult(poiItem, 0)
        }
    }

    override fun getContentId(): Int = com.zx.ymy.R.layout.activity_release_video_add_adderss

    override fun getToolbar(): Toolbar? = toolbar

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        ImmersionBar(com.zx.ymy.R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, com.zx.ymy.R.color.white)
        mTextTitle.text = resources.getString(com.zx.ymy.R.string.add_address)
        mImageClear.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = AddAddressAdapter(com.zx.ymy.R.layout.item_add_address)
        mRecycleView.adapter = adapter
        // With no "isShow" extra this defaults to true. The back press and the selection result
        // both write the same key back.
        val isShowAddress: Boolean = intent.getBooleanExtra("isShow", true)
        mSwitch.isChecked = isShowAddress
        if (isShowAddress) {
            mRecycleView.visibility = View.VISIBLE
            mLinearCurrentCity.visibility = View.VISIBLE
        } else {
            mRecycleView.visibility = View.GONE
            mLinearCurrentCity.visibility = View.GONE
        }
        mTextCity.text = HomeActivity.locationName
        // The 500 is the radius given to the reverse-geocode query around HomeActivity's stored
        // coordinates.
        poiSearch(HomeActivity.locationLongitude, HomeActivity.locationLatitude, 500f)
    }

    private fun initListener() {
        mEditSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change starts a new asynchronous request: the nearby search when the
                // box is empty, and a keyword search otherwise.
                if (s.toString().isEmpty()) {
                    mImageClear.visibility = View.GONE
                    poiSearch(HomeActivity.locationLongitude, HomeActivity.locationLatitude, 500f)
                } else {
                    mImageClear.visibility = View.VISIBLE
                    doSearchQuery(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        mSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mRecycleView.visibility = View.VISIBLE
                mLinearCurrentCity.visibility = View.VISIBLE
            } else {
                mRecycleView.visibility = View.GONE
                mLinearCurrentCity.visibility = View.GONE
            }
        }
        // The position indexes the adapter's current data, which comes from whichever search last
        // filled it. Type 1 returns that item's own title.
        adapter.setOnItemClickListener { adapter, view, position ->
            val poiItem = adapter!!.data[position] as PoiItem
            setBackResult(poiItem, 1)
        }
    }

    /**
     * 开始搜索
     */
    private fun doSearchQuery(keyWord: String) {
        // The query has an empty type and HomeActivity.locationName as the city. It asks for page
        // 0 with up to 30 items.
        val query = PoiSearch.Query(keyWord, "", HomeActivity.locationName)
        query.pageSize = 30
        query.pageNum = 0
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }

            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // Only code 1000 is handled. A null result returns early, and an empty list leaves
                // the previous rows on screen.
                if (rCode == 1000) {
                    val poiItems: List<PoiItem>? = poiResult?.pois ?: return
                    if (poiItems!!.isNotEmpty()) {
                        adapter.setNewData(poiItems)
                        // The loop only writes log lines and changes no state.
                        for (poiItem in poiItems) {
                            val snippet = poiItem.snippet
                            val title = poiItem.title
                            val adCode = poiItem.adCode
                            val adName = poiItem.adName
                            val latitude = poiItem.latLonPoint.latitude
                            val longitude = poiItem.latLonPoint.longitude
                            Log.d("chh", "snippet:${snippet} title:${title} adCode:${adCode} adName:${adName} latitude:${latitude} longitude:${longitude}")
                        }
                    }
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * 附近搜索
     * @param longitude
     * @param latitude
     * @param distances
     */
    private fun poiSearch(longitude: Double, latitude: Double, distances: Float) {
        // LatLonPoint takes latitude first, the reverse of this method's parameter order.
        val centerPoint = LatLonPoint(latitude, longitude)
        val geocodeSearch = GeocodeSearch(this)
        val query = RegeocodeQuery(centerPoint, distances, HomeActivity.locationName)
        geocodeSearch.getFromLocationAsyn(query)
        //根据反经纬度来获取poi信息
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
                Log.d("chh", "onGeocodeSearched:${rCode}")
            }

            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                Log.d("chh", "onRegeocodeSearched:${rCode}")
                // On success cityName and district are updated even when no points come back.
                if (1000 == rCode) {
                    val reGeocodeAddress = regeocodeResult?.regeocodeAddress
                    val province = reGeocodeAddress?.province//省或直辖市
                    cityName = reGeocodeAddress?.city.toString()//城市
                    district = reGeocodeAddress?.district.toString() //地区
                    val pois = reGeocodeAddress?.pois
                    Log.d("chh", "地区=${district}")
                    // A null or empty list keeps the current rows and leaves poiItem unchanged.
                    if (pois != null && pois.isNotEmpty()) {
                        adapter.setNewData(pois)
                        if(poiItem==null){
                            poiItem=pois[0]
                        }

                        for (poiItem in pois) {
                            val snippet = poiItem.snippet
                            val title = poiItem.title
                            val direction = poiItem.direction
                            Log.d("chh", "snippet:${snippet} title:${title} direction:${direction}")
                        }
                    }
                }
            }
        })
    }

    /**
     * 回传数据
     */
    private fun setBackResult(poiItem: PoiItem?, type: Int) {
        // With a null item nothing is returned and the screen stays open.
        poiItem?.let {
            val intent = Intent()
            intent.putExtra("name", if (type == 0) mTextCity.text.toString() else poiItem.title)
                    .putExtra("adCode", poiItem.adCode)
                    .putExtra("pCode", poiItem.provinceCode)
                    .putExtra("latitude", poiItem.latLonPoint.latitude)
                    .putExtra("longitude", poiItem.latLonPoint.longitude)
                    .putExtra("businessArea", poiItem.businessArea)
                    .putExtra("address", district + poiItem.snippet)
                    .putExtra("isShow", true)
                    .putExtra("isSelectItem", true)
            // Both return paths use 1002. The "isSelectItem" extra tells a chosen location apart
            // from a back press.
            setResult(1002, intent)
            finish()
        }
    }

    // Returns no location, only the switch state with "isSelectItem" set to false.
    override fun onBackPressed() {
        Log.d("chh", "onBackPressed")
        val intent = Intent()
        intent.putExtra("isShow", mSwitch.isChecked)
                .putExtra("isSelectItem", false)
        setResult(1002, intent)
        // The result is set before calling super, because super.onBackPressed finishes the
        // activity.
        super.onBackPressed()
    }

}
