/*
 * Screen where a guide starts or ends a trip for an order by sending the current map location to
 * the server. The intent's "type" picks the mode: 1 starts the trip and any other value ends it.
 * The intent's "id" identifies the trip. Device location fixes and finished camera moves both
 * start reverse geocoding. The first POI of each successful lookup becomes the shared `position`
 * and fills the address label. The button sends that `position` through openTravel or endTravel,
 * then opens the detail screen with type 3 or 4. A Handler refreshes a clock label every second
 * until destroy, and the activity forwards its lifecycle callbacks to the MapView.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.blankj.utilcode.util.TimeUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.Position
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import kotlinx.android.synthetic.main.activity_open_travel.*

/**
 * 开启行程 结束行程界面
 */
class OpenAndCloseTravelActivity : BaseActivity(), View.OnClickListener {
    // Last device fix from the location listener. It stays null until the first fix arrives, and
    // until then the recenter button does nothing.
    private var latLonPoint: LatLonPoint? = null
    // Set by the first geocode result that has POIs, so the automatic zoom to level 16 happens
    // only once.
    private var isZoom: Boolean = false
    private var mHandler: Handler? = null
    private var myLocationStyle: MyLocationStyle? = null
    private var aMap: AMap? = null
    private var markerOption: MarkerOptions? = null
    private val zoom = 16f
    private var id: Int = 0
    private var type: Int = 1 //1开启行程 其他结束行程
    // Built from the first POI of the latest successful lookup. It stays null until a lookup
    // returns at least one POI, and while it is null both trip actions do nothing.
    private var position: Position? = null

    // Only two views are handled; clicks from any other id do nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageCurrentPosition -> { //重新定位
                if (latLonPoint != null) {
                    // Recenters on the last device fix at zoom 16, with tilt and bearing both 0.
                    val update = CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(
                                latLonPoint!!.latitude,
                                latLonPoint!!.longitude
                            ), zoom, 0F, 0F
                        )
                    )
                    aMap?.moveCamera(update)
                    //逆地址编码，将经纬度转化为地址。
                    reversalAddresss(latLonPoint!!)
                }
            }
            // Dispatches on the same type that initView used to choose the title and button text.
            com.zx.zsh.R.id.mButtonOpen -> {
                if (type == 1) {
                    openTravel()
                } else {
                    endTravel()
                }
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_open_travel
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    // The MapView gets its create call with the saved state before initView reads the map from it.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        mMapView.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // When the extras are missing, type defaults to 1 (start) and id defaults to 0.
        type = intent.getIntExtra("type", 1)
        id = intent.getIntExtra("id", 0)
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        if (type == 1) {
            mTextTitle.text = resources.getString(R.string.open_travel)
            mButtonOpen.text = resources.getString(R.string.open_travel)
        } else {
            mTextTitle.text = resources.getString(R.string.close_travel)
            mButtonOpen.text = resources.getString(R.string.close_travel)
        }

        mImageCurrentPosition.setOnClickListener(this)
        mButtonOpen.setOnClickListener(this)

        setHandler()

        if (aMap == null) {
            aMap = mMapView.getMap()
        }
        //初始化定位蓝点样式类
        myLocationStyle = MyLocationStyle()
        //定位一次，且将视角移动到地图中心点
        myLocationStyle?.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        //设置定位间隔，单位为毫秒。
        myLocationStyle?.interval(1000)
        //设置定位蓝点的Style
        aMap?.setMyLocationStyle(myLocationStyle)
        //地图显示自己的位置
        aMap?.isMyLocationEnabled = true
        //去掉缩放图标
        aMap?.uiSettings?.isZoomControlsEnabled = false

        // Each finished pan or zoom geocodes the camera centre, so after the user drags the map,
        // `position` follows the centre instead of the device fix.
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                Log.d("chh", "latitude:" + cameraPosition?.target?.latitude + "longitude:" + cameraPosition?.target?.longitude)
                reversalAddresss(
                    LatLonPoint(
                        cameraPosition?.target!!.latitude,
                        cameraPosition.target.longitude
                    )
                )
            }

            override fun onCameraChange(p0: CameraPosition?) {

            }
        })
    }

    /**
     * 开启行程
     */
    private fun openTravel() {
        // Does nothing until a geocode has filled `position`. The lambda opens the detail screen
        // with type 3.
        if (position != null) {
            runRxLoading(
                NetWorkHelper.instance().createApi(CustomTGApi::class.java).openTravel(id, position!!)
            ,{
                startActivity(Intent(this, GuideVieForOrderDetailActivity::class.java).putExtra("type", 3))
            })
        }
    }

    /**
     * 结束行程
     */
    private fun endTravel() {
        // Same precondition as openTravel. The lambda shows a success message and opens the detail
        // screen with type 4.
        if (position != null) {
            runRxLoading(
                NetWorkHelper.instance().createApi(CustomTGApi::class.java).endTravel(id, position!!), {
                    showSuccess("行程结束成功")
                    startActivity(Intent(this, GuideVieForOrderDetailActivity::class.java).putExtra("type", 4))
                }
            )
        }
    }

    /**
     * 设置一些amap的属性
     */
    private fun setMarker(lat: Double, lng: Double, city: String, snippet: String): MarkerOptions {
        // Lazily creates one MarkerOptions and reuses it, so each call overwrites the position,
        // title and snippet of that same object.
        if (markerOption == null) {
            markerOption = MarkerOptions()
        }
        markerOption?.position(LatLng(lat, lng))
        markerOption?.title(city)?.snippet(snippet)
        markerOption?.draggable(false)//设置Marker不可拖动

        markerOption?.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.color.transparent
                )
            )
        )
        //将Marker设置为贴地显示
        markerOption?.setFlat(true)
        return markerOption!!
    }

    /**
     * 逆地址编码  经纬度-->地址
     */
    private fun reversalAddresss(latLonPoint: LatLonPoint) {
        // Each call creates its own GeocodeSearch. When lookups overlap, the result that arrives
        // last decides `position`.
        val geocodeSearch = GeocodeSearch(this)
        // Search radius 200 metres, in the AMap coordinate system.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query)

        //设置监听事件
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {// 返回地址信息
                // Only result code 1000 counts as success; any other code shows an error message
                // and leaves `position` unchanged.
                if (rCode == 1000) {
                    val regeocodeAddress = result?.regeocodeAddress
                    //获得相关信息
                    val province = regeocodeAddress?.province
                    val city = regeocodeAddress?.city.toString()
                    val district = regeocodeAddress?.district.toString()
                    val pows = regeocodeAddress?.pois
                    Log.d("chh", "地区=" + district)
                    // A successful lookup with no POIs leaves both `position` and the label
                    // unchanged.
                    if (pows != null && pows.isNotEmpty()) {
                        val pow = pows[0]
                        //保存当前位置
                        position = null
                        // Stores the first POI's codes, title and business area. The address is
                        // the district text followed by the POI snippet, and the coordinates are
                        // kept as strings.
                        position = Position(
                            pow.adCode,
                            regeocodeAddress?.district.toString() + pow.snippet,
                            pow.businessArea,
                            pow.latLonPoint.latitude.toString(),
                            pow.latLonPoint.longitude.toString(),
                            pow.title,
                            pow.provinceCode
                        )
                        // The label shows province, city, POI title and snippet joined with no
                        // separators.
                        mTextPoiAddress.text = province + city + pow.title + pow.snippet
                        //放大地图
                        if (!isZoom){
                            isZoom = true
                            // Zooms to the point that was queried, not to the POI's own
                            // coordinates.
                            val update = CameraUpdateFactory.newCameraPosition(
                                CameraPosition(
                                    LatLng(
                                        latLonPoint.latitude,
                                        latLonPoint.longitude
                                    ), zoom, 0F, 0F
                                )
                            )
                            aMap?.moveCamera(update)
                        }
                    }
                } else {
                    showError("位置获取失败")
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
    }

    private fun initListener() {

        // With the LOCATE style and a 1000 ms interval, each fix reported here updates latLonPoint
        // and geocodes it.
        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                val longitude = location.longitude
                val latitude = location.latitude
                Log.d("chh", "longitude:" + longitude + " latitude:" + latitude)
                latLonPoint = LatLonPoint(latitude, longitude)
                reversalAddresss(latLonPoint!!)
            }
        })
    }

    /**
     * 计时器
     */
    private fun setHandler() {
        // On message 1 the handler writes the current time and posts message 1 again one second
        // later, which keeps the clock loop running.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {

                    mTextTime.text = TimeUtils.getNowString()
                    mHandler?.sendEmptyMessageDelayed(1, 1000)
                }

            }
        }
        // Starts the loop. The first tick comes after one second, so the clock label stays
        // unchanged until then.
        mHandler?.sendEmptyMessageDelayed(1, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁地图
        mMapView.onDestroy()
        //移除监听
        if (mHandler != null) {
            // Clearing all pending messages ends the clock loop so it no longer updates views
            // after destroy.
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        // Forwards resume to the MapView.
        mMapView.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        // Forwards pause to the MapView.
        mMapView.onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the bundle to the MapView so it can save its own state.
        mMapView.onSaveInstanceState(outState)
    }
}
