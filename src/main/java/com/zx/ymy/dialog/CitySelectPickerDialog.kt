/*
 * Shows a bottom popup with three cascading wheels for province, city and district, filled from
 * CityApi. Loading runs as a chain. getProvince selects the first province and calls getCity.
 * getCity selects the first city and calls getArea. Scrolling a wheel restarts the chain from that
 * level. The loaders, the wheel listeners and the confirm button all share the name and code
 * fields. On confirm, those fields go to one of two callbacks, chosen by isSelectAddress. Every
 * request and the error prompt cast the context to BaseActivity, so the popup must be opened from
 * one.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.util.Log

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.util.RxSchedulers
import kotlinx.android.synthetic.main.dialog_picker_city.view.*

class CitySelectPickerDialog(context: Context,var isSelectAddress: Boolean = false) : BottomPopupView(context) {
    // Invoked on confirm when isSelectAddress is false; its last argument is the district name, or
    // the city name when the "全部" row is chosen.
    private var cityCallBack: ((pCode: String, cCode: String, aCode: String, districtName: String) -> Unit)? =
        null
    // Invoked on confirm when isSelectAddress is true, with the code and name of each of the three
    // levels.
    private var addressCallBack: ((pCode: String, cCode: String, aCode: String, provinceName: String, cityName: String, areaName: String) -> Unit)? =
        null
    // Backing lists for the wheels; a wheel position indexes straight into its list, so each list
    // is refilled before its adapter is replaced.
    private var provinceData = ArrayList<CityAreaData>()
    private var cityData = ArrayList<CityAreaData>()
    private var areaData = ArrayList<CityAreaData>()
    // Current selection, written by the loaders and listeners and read on confirm; an empty
    // cityCode means no usable city has been set yet.
    private var provinceName = ""
    private var provinceCode = ""
    private var cityName = ""
    private var cityCode = ""
    private var areaName = ""
    private var areaCode = ""

    // initView runs first so the wheels have placeholder adapters before any data arrives; loaded
    // results are delivered later on the UI thread.
    override fun onCreate() {
        super.onCreate()
        initView()
        getProvince()
        initListener()
    }

    private fun initView() {
        mTextCancel.setOnClickListener {
            dismiss()
        }
        mTextSure.setOnClickListener {
            // Confirm only proceeds once a city code is set; otherwise the host activity shows an
            // error and the popup stays open.
            if(cityCode.isNotEmpty()){
                if (isSelectAddress) {
                    addressCallBack?.invoke(
                        provinceCode, cityCode,
                        areaCode, provinceName, cityName, areaName
                    )
                } else {
                    // For example, with the "全部" row selected, areaCode is empty and the city's
                    // name is sent as the district name.
                    cityCallBack?.invoke(
                        provinceCode, cityCode,
                        areaCode, if(areaName=="全部")cityName else areaName
                    )
                }
                dismiss()
            }else{
                (context as BaseActivity).showError("请选择城市")
            }
        }
        wheelProvince.setCyclic(false)
        wheelCity.setCyclic(false)
        wheelArea.setCyclic(false)
        // Five blank rows keep each wheel drawn until its list is loaded.
        wheelProvince.adapter = ArrayWheelAdapter(arrayListOf("", "", "", "", ""))
        wheelCity.adapter = ArrayWheelAdapter(arrayListOf("", "", "", "", ""))
        wheelArea.adapter = ArrayWheelAdapter(arrayListOf("", "", "", "", ""))
    }

    private fun initListener() {
        // Picking a province only sets the province fields; getCity then resets the city and area
        // and reloads the lower wheels.
        wheelProvince.setOnItemSelectedListener {
            val provinceData = provinceData[it]
            provinceName = provinceData.name
            provinceCode = provinceData.code
            getCity()
        }
        wheelCity.setOnItemSelectedListener {
            // Positions outside cityData are ignored and keep the previous city.
            val data = cityData.getOrNull(it) ?: return@setOnItemSelectedListener
            cityName = data.name
            cityCode = data.code
            getArea()
        }
        wheelArea.setOnItemSelectedListener {
            Log.d("chh", "position:$it")
            // In city mode, position 0 is the "全部" row, so picking it sets an empty area code.
            val data = areaData[it]
            areaName = data.name
            Log.d("chh", "areaName:$areaName")
            areaCode = data.code
        }
    }

    private fun getProvince() {
        NetWorkHelper.instance().createApi(CityApi::class.java).getProvinces()
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as BaseActivity)))
            .subscribe({
                it?.let {
                    // City and area are cleared first, so confirm is refused until getCity sets a
                    // city for the new province.
                    cityName = ""
                    cityCode = ""
                    areaName = ""
                    areaCode = ""
                    val list = it.data as List<CityAreaData>
                    if (list.isNotEmpty()) {
                        provinceData.clear()
                        provinceData.addAll(list)
                        wheelProvince.adapter = ArrayWheelAdapter(provinceData)
                        // The first province becomes the default selection and starts the cascade.
                        val province = list[0]
                        provinceName = province.name
                        provinceCode = province.code
                        getCity()
                    }
                }
            }, {
            })
    }

    private fun getCity() {
        NetWorkHelper.instance().createApi(CityApi::class.java)
            .getCityForProvince(provinceCode)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as BaseActivity)))
            .subscribe({
                it?.let {
                    areaName = ""
                    areaCode = ""
                    val list = it.data as List<CityAreaData>
                    // If the list is empty, the data and the city selection are cleared and the
                    // wheel is emptied to match.
                    cityData.clear()
                    cityName = ""
                    cityCode = ""
                    if (list.isNotEmpty()) {
                        cityData.addAll(list)
                        // Resetting the position before swapping the adapter keeps the wheel on
                        // row 0, which matches the first city set as selected below.
                        wheelCity.currentItem = 0
                        wheelCity.adapter = ArrayWheelAdapter(cityData)
                        val city = list[0]
                        cityName = city.name
                        cityCode = city.code
                        getArea()
                    } else {
                        wheelCity.currentItem = 0
                        wheelCity.adapter = ArrayWheelAdapter(cityData)
                    }
                }
            }, {
                // On a failed request, the city and area fields are emptied, so confirm is refused
                // until another province loads cities.
                cityData.clear()
                cityName = ""
                cityCode = ""
                areaName = ""
                areaCode = ""
                wheelCity.currentItem = 0
                wheelCity.adapter = ArrayWheelAdapter(cityData)
            })
    }

    private fun getArea() {
        NetWorkHelper.instance().createApi(CityApi::class.java)
            .getDistricts(cityCode)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as BaseActivity)))
            .subscribe({
                it?.let {
                    val list = it.data as List<CityAreaData>
                    areaData.clear()
                    // In city mode, the area defaults to the "全部" row with an empty code; in
                    // address mode, the area stays empty until a district is known.
                    areaName = if(isSelectAddress)"" else "全部"
                    areaCode = ""
                    if (list.isNotEmpty()) {
                        // With districts [A, B] in city mode, the wheel holds [全部, A, B] and row 0
                        // stays 全部; in address mode, it holds [A, B] and A is selected.
                        if(!isSelectAddress) areaData.add(CityAreaData("","",3,"全部"))
                        areaData.addAll(list)
                        wheelArea.currentItem = 0
                        wheelArea.adapter = ArrayWheelAdapter(areaData)
                        val area = list[0]
                        if(isSelectAddress) {
                            areaName = area.name
                            areaCode = area.code
                        }
                    } else {
                        // With no districts, city mode still shows the "全部" row, so the city can
                        // be confirmed alone; in address mode, the wheel is left empty.
                        if(!isSelectAddress) areaData.add(CityAreaData("","",3,"全部"))
                        wheelArea.currentItem = 0
                        wheelArea.adapter = ArrayWheelAdapter(areaData)
                    }
                }
            }, {
                // A failed request resets the area exactly as an empty list does.
                areaData.clear()
                areaName = if(isSelectAddress)"" else "全部"
                areaCode = ""
                if(!isSelectAddress) areaData.add(CityAreaData("","",3,"全部"))
                wheelArea.currentItem = 0
                wheelArea.adapter = ArrayWheelAdapter(areaData)
            })
    }

    // Returns this so the setter can be chained when the popup is built.
    fun setCityCallBack(callBack: (pCode: String, cCode: String, aCode: String, districtName: String) -> Unit): CitySelectPickerDialog {
        this.cityCallBack = callBack
        return this
    }

    // Only used when isSelectAddress is true; returns this for chaining.
    fun setAddressCallBack(callBack: (pCode: String, cCode: String, aCode: String, provinceName: String, cityName: String, areaName: String) -> Unit): CitySelectPickerDialog {
        this.addressCallBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_picker_city
    }

}
