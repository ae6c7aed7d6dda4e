/*
 * Form screen for creating or editing one shipping address. The "id" launch extra picks the mode:
 * 0 starts an empty form for a new address, and any other value prefills the form from extras and
 * later sends an edit request for that id. Region codes are held in fields, filled from the extras
 * or from the picker callback, and are sent with the text fields once Save passes validation.
 * After either request succeeds, the screen shows a message, then 2000 ms later sets ResultCode
 * and finishes.
 */
package com.zx.ymy.ui.mine.bClient.order.address

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.RegexUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CitySelectPickerDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AddressApi
import com.zx.ymy.util.MyUtils

class AddAddressActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built on the first picker open and reused on later opens.
     */
    private var citySelectPickerDialog: CitySelectPickerDialog?=null
    /**
     * 0 means add mode; any other value is the address id sent with the edit request.
     */
    private var addressId=0
    /**
     * Default flag sent on save: 1 when the switch shows on, 0 when it shows off.
     */
    private var isDefault=0
    /**
     * Region codes sent on save. They stay empty until edit extras or the picker fill them, and
     * validation checks only the displayed area text, not these codes.
     */
    private var mProvinceCode=""
    private var mCityCode=""
    private var mAreaCode=""
    override fun getContentId(): Int {
        return R.layout.activity_add_address
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text="地址管理"
        findViewById<Toolbar>(R.id.toolbar).background=ContextCompat.getDrawable(this,R.color.white)
        findViewById<TextView>(R.id.mTextSave).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearSelectAddress).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageSwitch).setOnClickListener(this)
        // A missing extra gives 0, which keeps the screen in add mode.
        addressId=intent.getIntExtra("id",0)
        if (addressId!=0){
            findViewById<EditText>(R.id.mEditReceiver).setText(intent.getStringExtra("name"))
            findViewById<EditText>(R.id.mEditLinkPhone).setText(intent.getStringExtra("mobile"))
            findViewById<TextView>(R.id.mTextArea).text="${intent.getStringExtra("province")} ${intent.getStringExtra("city")} ${intent.getStringExtra("district")}"
            // In edit mode all three code extras must be present, because !! throws on a null
            // extra.
            mProvinceCode=intent.getStringExtra("province_code")!!
            mCityCode=intent.getStringExtra("city_code")!!
            mAreaCode=intent.getStringExtra("district_code")!!
            findViewById<EditText>(R.id.mEditDetailAddress).setText(intent.getStringExtra("address"))
            isDefault=intent.getIntExtra("is_default",0)
            // The image mirrors the loaded flag: 0 shows off, and any other value shows on.
            findViewById<ImageView>(R.id.mImageSwitch).setImageResource(
                if (isDefault==0)
                    R.mipmap.switch_off
                else
                    R.mipmap.switch_on
            )
        }
    }

    /**
     * 保存地址
     */
    private fun saveAddress(){
        val name=findViewById<EditText>(R.id.mEditReceiver).text.toString()
        val phone=findViewById<EditText>(R.id.mEditLinkPhone).text.toString()
        val address=findViewById<TextView>(R.id.mTextArea).text.toString()
        val detailAddress=findViewById<EditText>(R.id.mEditDetailAddress).text.toString()
        // The checks run in order and stop at the first failure, so only one error shows. For
        // example, a filled name with a badly formatted phone shows only the phone-format message.
        if (name.isEmpty()){
            showError("请输入收货人姓名")
        }else if (phone.isEmpty()){
            showError("请输入联系方式")
        }else if (!RegexUtils.isMobileSimple(phone)){
            showError("手机号码格式不正确")
        }else if (address.isEmpty()){
            showError("请选择所在地区")
        }else if (detailAddress.isEmpty()){
            showError("请输入详细地址")
        }else{
            // A new address uses the add request; an existing one uses the edit request with the
            // same fields plus its id.
            if (addressId==0){
                runRxLoading(NetWorkHelper.instance().createApi(AddressApi::class.java)
                    .addShippingAddress(name,phone, mProvinceCode, mCityCode, mAreaCode,detailAddress,isDefault)){
                    showSuccess("保存成功")
                    // Sets ResultCode and closes the screen 2000 ms after the success message.
                    Handler().postDelayed({
                        setResult(ResultCode)
                        finish()
                    },2000)
                }
            }else{
                runRxLoading(NetWorkHelper.instance().createApi(AddressApi::class.java)
                    .editShippingAddress(addressId,name,phone, mProvinceCode, mCityCode,mAreaCode,detailAddress,isDefault)){
                    showSuccess("保存成功")
                    Handler().postDelayed({
                        setResult(ResultCode)
                        finish()
                    },2000)
                }
            }

        }
    }

    /**
     * 地址选择
     */
    private fun setCityDataPicker() {
        // Hides the keyboard before the picker appears.
        MyUtils.closeActivityKeybord(this)
        // The first call builds the picker and shows it through XPopup; later calls show the same
        // instance again.
        if (citySelectPickerDialog==null){
            // Stores the three codes used on save and writes the names, separated by spaces, into
            // the area text that validation checks.
            citySelectPickerDialog= CitySelectPickerDialog(this,true).setAddressCallBack { provinceCode, cityCode, areaCode, provinceName, cityName, areaName ->
                mProvinceCode=provinceCode
                mCityCode=cityCode
                mAreaCode=areaCode
                findViewById<TextView>(R.id.mTextArea).text="$provinceName $cityName $areaName"
            }
            XPopup.Builder(this).asCustom(citySelectPickerDialog).show()
        }else{
            citySelectPickerDialog?.show()
        }
    }
    private fun initData(){

    }

    /**
     * setResult receives ResultCode after either successful save.
     */
    companion object{
        const val RequestCode=6001
        const val ResultCode=6002
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mLinearSelectAddress->setCityDataPicker()
            com.zx.zsh.R.id.mImageSwitch->{
                // Flips the flag between 1 and 0 and swaps the image. The server receives the new
                // value only when Save is pressed.
                if (isDefault==1){
                    isDefault=0
                    findViewById<ImageView>(R.id.mImageSwitch).setImageResource(R.mipmap.switch_off)
                }else{
                    isDefault=1
                    findViewById<ImageView>(R.id.mImageSwitch).setImageResource(R.mipmap.switch_on)
                }
            }
            com.zx.zsh.R.id.mTextSave->saveAddress()
        }
    }
}
