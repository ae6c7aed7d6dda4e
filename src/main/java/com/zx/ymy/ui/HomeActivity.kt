/*
 * Hosts the app's main screen, a five-tab bottom bar that swaps fragments inside one container by
 * hiding the current fragment and then showing or adding the chosen one. Three of the tabs are
 * open only when a login token exists. It also runs a single location request and stores the
 * result in companion fields, copies the adCode to HomeFragment and sends two broadcasts. While
 * logged in, it fetches a turntable activity id and title until one request succeeds. The selected
 * tab and the location live in companion fields, which onSaveInstanceState writes to the bundle
 * and onContentCreate reads back before initView rebuilds the fragments.
 */
package com.zx.ymy.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.ui.mainFragment.CustomFragment
import com.zx.ymy.ui.mainFragment.HomeFragment
import com.zx.ymy.ui.mainFragment.MineFragment
import com.zx.ymy.ui.mainFragment.QuestionFragment
import com.zx.ymy.ui.mainFragment.ReleaseFragment
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

/**
 * Listens for clicks on every tab and on the turntable image itself, so onClick is the single
 * entry point for user navigation.
 */
class HomeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var sfManager: FragmentManager//通过该实例，可以获得Fragment。
    /**
     * Reassigned at the start of each tab switch, because a FragmentTransaction can be committed
     * only once.
     */
    private lateinit var fragmentTransaction: FragmentTransaction//通过该实例，对Fragment进行添加、移除、替换以及执行其他动画操作。
    /**
     * Each cached fragment stays null until its tab is first added or a tagged instance is found
     * after recreation, so it is added to the container at most once.
     */
    private var homeFragment: HomeFragment? = null
    private var customFragment: CustomFragment? = null
    private var releaseFragment: ReleaseFragment? = null
    private var questionFragment: QuestionFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * The fragment currently shown. selectTabChange hides it before showing the next one.
     */
    private var currentFragment: Fragment? = null

    /**
     * Set only inside the success callback of getTurntables, so a failed request is tried again on
     * the next onResume.
     */
    private var isRequestTurntable = false

    /**
     * These values outlive any single activity instance for as long as the process lives. After
     * process death they come back only through the saved bundle.
     */
    companion object {
        /**
         * Restored from the bundle with a default of "" if the key is absent, so this literal
         * applies only until a restore or a location fix replaces it.
         */
        var locationName = "全部" // 定位中心点城市名称
        var locationCode = ""
        var locationAdCode: String = "" //定位中心点城市编码
        var locationAoiName: String = "" //定位中心点  aoi点名称
        var turntablesActionTitle = ""
        var locationLatitude = 0.0
        var locationLongitude = 0.0

        /**
         * Assigned only when a saved bundle is present, so a later start in the same process
         * without a bundle keeps whatever value it last had. initView uses it to choose between
         * rebuilding from tagged fragments and a fresh start.
         */
        var isDestroy = false

        /**
         * 0 means no turntable activity has been loaded. selectTabChange shows the turntable image
         * only on tab 4 when this is nonzero.
         */
        var turntablesActionId: Int = 0
        /**
         * Tab index from 0 to 4, in the same order as the image, text and id arrays below and as
         * the cases in selectTabChange.
         */
        var position: Int = 0// 当前选中的标签下标
    }

    /**
     * Index 2 holds the same drawable in both arrays, so the release tab icon looks the same
     * whether or not it is selected.
     */
    private val imageSelect = arrayOf(R.mipmap.tab_home_select, R.mipmap.tab_custom_select, R.mipmap.tab_add,
        R.mipmap.tab_question_select, R.mipmap.tab_mine_select)
    private val imageNoSelect = arrayOf(R.mipmap.tab_home_no_select, R.mipmap.tab_custom_no_select, R.mipmap.tab_add,
        R.mipmap.tab_question_no_select, R.mipmap.tab_mine_no_select)
    private val texts = arrayOf(R.id.mTextHome, R.id.mTextCustom, R.id.mTextRelease, R.id.mTextQuestion, R.id.mTextMine)
    private val images =
        arrayOf(R.id.mImageHome, R.id.mImageCustom, R.id.mImageRelease, R.id.mImageQuestion, R.id.mImageMine)
    private val fragments = arrayListOf(HomeFragment(), CustomFragment(), ReleaseFragment(), QuestionFragment(), MineFragment())

    /**
     * Tabs 1, 2 and 4 open LoginActivity when no token is stored, and the selected tab stays
     * unchanged. Tabs 0 and 3 open at any time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLinearHome -> selectTabChange(0)
            R.id.mLinearCustom -> {
                if (DataStoreUtil.hasToken()) selectTabChange(1) else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            R.id.mLinearRelease -> {
                if (DataStoreUtil.hasToken()) selectTabChange(2) else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            R.id.mLinearQuestion -> selectTabChange(3)
            R.id.mLinearMine -> {
                if (DataStoreUtil.hasToken()) selectTabChange(4) else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            // Opens a web page whose URL is NetWorkHelper.BaseUrl followed by the turntable path,
            // carrying the current turntablesActionId and the stored token as query parameters.
            R.id.mImageIntegral -> {
                startActivity(
                    Intent(this, BaseWebActivity::class.java).putExtra("title",
                        "${MyUtils.NoEmptyString(turntablesActionTitle)}").putExtra("url",
                        "${NetWorkHelper.BaseUrl}turntable?id=$turntablesActionId&token=${DataStoreUtil.getToken()}"))
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_home_activity
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onContentCreateBefore() {
        super.onContentCreateBefore()
    }

    /**
     * The order of steps matters here. Companion values are restored first because initView reads
     * isDestroy and position. initLocation runs before getPermission so that the permission
     * callbacks find a client to start.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {

        savedInstanceState?.let {
            isDestroy = it.getBoolean("isDestroy", false)
            position = it.getInt("pos")
            locationName = it.getString("locationName", "")
            locationCode = it.getString("locationCode", "")
            locationAdCode = it.getString("locationAdCode", "")
            locationAoiName = it.getString("locationAoiName", "")
            locationLatitude = it.getDouble("locationLatitude", 0.0)
            locationLongitude = it.getDouble("locationLongitude", 0.0)
        }

        initLocation()
        initView()
        // The permission request, and with it any location start, happens only after the user has
        // agreed to the privacy terms.
        if (DataStoreUtil.getAgreePrivacy()) {
            getPermission()
        }
    }

    /**
     * A logged-out user is sent back to tab 0 from any tab except 3. For example, after logging
     * out while on tab 4, returning here switches to home. This also re-runs selectTabChange(0)
     * when home is already shown.
     */
    override fun onResume() {
        super.onResume()
        if (!DataStoreUtil.hasToken() && position != 3) {
            selectTabChange(0)
        }
        getTurntables()
    }

    private fun initView() {
        val mLinearHome = findViewById<LinearLayout>(R.id.mLinearHome)
        val mImageCustom = findViewById<LinearLayout>(R.id.mLinearCustom)
        val mImageRelease = findViewById<LinearLayout>(R.id.mLinearRelease)
        val mImageQuestion = findViewById<LinearLayout>(R.id.mLinearQuestion)
        val mImageMine = findViewById<LinearLayout>(R.id.mLinearMine)
        val mImageIntegral = findViewById<ImageView>(R.id.mImageIntegral)
        mLinearHome.setOnClickListener(this)
        mImageCustom.setOnClickListener(this)
        mImageRelease.setOnClickListener(this)
        mImageQuestion.setOnClickListener(this)
        mImageMine.setOnClickListener(this)
        mImageIntegral.setOnClickListener(this)
        // Home tab styling: an F5F5F5 status bar whose icons turn dark automatically.
        // selectTabChange case 0 repeats this setup.
        ImmersionBar.with(this).reset().statusBarColor(R.color.colorF5F5F5).autoStatusBarDarkModeEnable(true, 0.2f).init()
        sfManager = supportFragmentManager
        // This one transaction serves whichever branch below runs.
        fragmentTransaction = sfManager.beginTransaction()
        // After recreation, the FragmentManager brings back the fragments it held under their
        // class-name tags. Looking them up by tag reuses those instances instead of adding
        // duplicates, and each one found is stored in its field so that selectTabChange reuses it.
        if (isDestroy) {
            val homeFragment = sfManager.findFragmentByTag(HomeFragment::class.java.simpleName)
            val customFragment = sfManager.findFragmentByTag(CustomFragment::class.java.simpleName)
            val releaseFragment = sfManager.findFragmentByTag(ReleaseFragment::class.java.simpleName)
            val questionFragment = sfManager.findFragmentByTag(QuestionFragment::class.java.simpleName)
            val mineFragment = sfManager.findFragmentByTag(MineFragment::class.java.simpleName)
            changeTabImage(position)
            // Every case follows the same pattern: show the saved tab's fragment or add it if it
            // was not restored, hide and cache the other restored fragments, then record it as
            // currentFragment. commitAllowingStateLoss lets this commit go through even if the
            // state has already been saved.
            when (position) {
                0 -> {
                    // This local value shadows the field, hence the this@HomeActivity qualifier on
                    // the assignment.
                    if (homeFragment == null) {
                        this@HomeActivity.homeFragment = HomeFragment().also {
                            fragmentTransaction.add(R.id.mFrameLayout, it, HomeFragment::class.java.simpleName)
                        }
                    } else {
                        fragmentTransaction.show(homeFragment)
                        this@HomeActivity.homeFragment = homeFragment as HomeFragment
                    }

                    customFragment?.let {
                        fragmentTransaction.hide(it)
                        // The cast relies on each tag having been added only with its own class,
                        // which holds for every add in this class.
                        this.customFragment = it as CustomFragment
                    }
                    releaseFragment?.let {
                        fragmentTransaction.hide(it)
                        this.releaseFragment = it as ReleaseFragment
                    }
                    questionFragment?.let {
                        fragmentTransaction.hide(it)
                        this.questionFragment = it as QuestionFragment
                    }
                    mineFragment?.let {
                        fragmentTransaction.hide(it)
                        this.mineFragment = it as MineFragment
                    }
                    currentFragment = this@HomeActivity.homeFragment
                    fragmentTransaction.commitAllowingStateLoss()
                }
                1 -> {
                    if (customFragment == null) {
                        this@HomeActivity.customFragment = CustomFragment().also {
                            fragmentTransaction.add(R.id.mFrameLayout, it, CustomFragment::class.java.simpleName)
                        }
                    } else {
                        fragmentTransaction.show(customFragment)
                        this@HomeActivity.customFragment = customFragment as CustomFragment
                    }
                    homeFragment?.let {
                        fragmentTransaction.hide(it)
                        this.homeFragment = it as HomeFragment
                    }
                    releaseFragment?.let {
                        fragmentTransaction.hide(it)
                        this.releaseFragment = it as ReleaseFragment
                    }
                    questionFragment?.let {
                        fragmentTransaction.hide(it)
                        this.questionFragment = it as QuestionFragment
                    }
                    mineFragment?.let {
                        fragmentTransaction.hide(it)
                        this.mineFragment = it as MineFragment
                    }
                    currentFragment = this@HomeActivity.customFragment
                    fragmentTransaction.commitAllowingStateLoss()
                }
                2 -> {
                    if (releaseFragment == null) {
                        this@HomeActivity.releaseFragment = ReleaseFragment().also {
                            fragmentTransaction.add(R.id.mFrameLayout, it, ReleaseFragment::class.java.simpleName)
                        }
                    } else {
                        fragmentTransaction.show(releaseFragment)
                        this@HomeActivity.releaseFragment = releaseFragment as ReleaseFragment
                    }
                    homeFragment?.let {
                        fragmentTransaction.hide(it)
                        this.homeFragment = it as HomeFragment
                    }
                    customFragment?.let {
                        fragmentTransaction.hide(it)
                        this.customFragment = it as CustomFragment
                    }
                    questionFragment?.let {
                        fragmentTransaction.hide(it)
                        this.questionFragment = it as QuestionFragment
                    }
                    mineFragment?.let {
                        fragmentTransaction.hide(it)
                        this.mineFragment = it as MineFragment
                    }
                    currentFragment = this@HomeActivity.releaseFragment
                    fragmentTransaction.commitAllowingStateLoss()
                }
                3 -> {
                    if (questionFragment == null) {
                        this@HomeActivity.questionFragment = QuestionFragment().also {
                            fragmentTransaction.add(R.id.mFrameLayout, it, QuestionFragment::class.java.simpleName)
                        }
                    } else {
                        fragmentTransaction.show(questionFragment)
                        this@HomeActivity.questionFragment = questionFragment as QuestionFragment
                    }
                    homeFragment?.let {
                        fragmentTransaction.hide(it)
                        this.homeFragment = it as HomeFragment
                    }
                    customFragment?.let {
                        fragmentTransaction.hide(it)
                        this.customFragment = it as CustomFragment
                    }
                    releaseFragment?.let {
                        fragmentTransaction.hide(it)
                        this.releaseFragment = it as ReleaseFragment
                    }
                    mineFragment?.let {
                        fragmentTransaction.hide(it)
                        this.mineFragment = it as MineFragment
                    }
                    currentFragment = this@HomeActivity.questionFragment
                    fragmentTransaction.commitAllowingStateLoss()
                }
                4 -> {
                    if (mineFragment == null) {
                        this@HomeActivity.mineFragment = MineFragment().also {
                            fragmentTransaction.add(R.id.mFrameLayout, it, MineFragment::class.java.simpleName)
                        }
                    } else {
                        fragmentTransaction.show(mineFragment)
                        this@HomeActivity.mineFragment = mineFragment as MineFragment
                    }
                    homeFragment?.let {
                        fragmentTransaction.hide(it)
                        this.homeFragment = it as HomeFragment
                    }
                    customFragment?.let {
                        fragmentTransaction.hide(it)
                        this.customFragment = it as CustomFragment
                    }
                    releaseFragment?.let {
                        fragmentTransaction.hide(it)
                        this.releaseFragment = it as ReleaseFragment
                    }
                    questionFragment?.let {
                        fragmentTransaction.hide(it)
                        this.questionFragment = it as QuestionFragment
                    }
                    currentFragment = this@HomeActivity.mineFragment
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        } else {
            // A fresh start adds only the home fragment. The other tabs are created lazily on
            // their first selection.
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                fragmentTransaction.add(R.id.mFrameLayout, homeFragment!!, HomeFragment::class.java.simpleName).commit()
            } else {
                fragmentTransaction.show(homeFragment!!).commit()
            }
            currentFragment = homeFragment
        }
        // Glide puts the turntable drawable into the image. Its visibility is set separately in
        // selectTabChange.
        Glide.with(this).load(R.drawable.zhuanpan).into(mImageIntegral)
    }

    /**
     * Keys here must match the reads in onContentCreate; for example "pos" comes back into
     * position. The "isDestroy" flag is what sends initView down its restore branch. The values
     * are put before the super call.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isDestroy", true)//如果可以看到这个值，此时说明发生过重启
        outState.putInt("pos", position)//当前选中的展示标签
        outState.putString("locationName", locationName)
        outState.putString("locationCode", locationCode)
        outState.putString("locationAdCode", locationAdCode)
        outState.putString("locationAoiName", locationAoiName)
        outState.putDouble("locationLatitude", locationLatitude)
        outState.putDouble("locationLongitude", locationLongitude)
        super.onSaveInstanceState(outState)
    }

    /**
     * The parameter shadows the companion field, which is why the assignment below is qualified
     * with HomeActivity.
     */
    private fun selectTabChange(position: Int) {
        val mImageIntegral = findViewById<ImageView>(R.id.mImageIntegral)
        // Worked cases: position 4 with id 7 makes the image visible, position 0 with id 7 hides
        // it, and id 0 hides it on every tab.
        mImageIntegral.visibility = if (position == 4 && turntablesActionId != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        HomeActivity.position = position
        changeTabImage(position)
        // A new transaction is needed because the previous one was already committed.
        fragmentTransaction = sfManager.beginTransaction()
        // If the tab chosen is already current, it is hidden here and shown again below in the
        // same transaction, so it ends up visible.
        currentFragment?.let { fragmentTransaction.hide(it) }
        when (position) {
            0 -> {// 首页
                // Only the home tab gets the coloured status bar. The other tabs reset
                // ImmersionBar to its defaults.
                ImmersionBar.with(this).reset().statusBarColor(R.color.colorF5F5F5).autoStatusBarDarkModeEnable(true, 0.2f)
                    .init()
                // The fragment is created and tagged on the first visit only. Later visits just
                // show it, so its state is kept while it is hidden.
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    // Unlike the commitAllowingStateLoss calls in initView, commit() here must run
                    // before the activity's state is saved.
                    fragmentTransaction.add(R.id.mFrameLayout, homeFragment!!, HomeFragment::class.java.simpleName).commit()
                } else {
                    fragmentTransaction.show(homeFragment!!).commit()
                }
                currentFragment = homeFragment
            }
            1 -> {
                ImmersionBar.with(this).reset().init()
                if (customFragment == null) {
                    customFragment = CustomFragment()
                    fragmentTransaction.add(R.id.mFrameLayout, customFragment!!, CustomFragment::class.java.simpleName)
                        .commit()
                } else {
                    fragmentTransaction.show(customFragment!!).commit()
                }
                currentFragment = customFragment
            }
            2 -> {// 投稿
                ImmersionBar.with(this).reset().init()
                if (releaseFragment == null) {
                    releaseFragment = ReleaseFragment()
                    fragmentTransaction.add(R.id.mFrameLayout, releaseFragment!!, ReleaseFragment::class.java.simpleName)
                        .commit()
                } else {
                    fragmentTransaction.show(releaseFragment!!).commit()
                }
                currentFragment = releaseFragment
            }
            3 -> {
                ImmersionBar.with(this).reset().init()
                if (questionFragment == null) {
                    questionFragment = QuestionFragment()
                    fragmentTransaction.add(R.id.mFrameLayout, questionFragment!!, QuestionFragment::class.java.simpleName)
                        .commit()
                } else {
                    fragmentTransaction.show(questionFragment!!).commit()
                }
                currentFragment = questionFragment
            }
            4 -> {
                ImmersionBar.with(this).reset().init()
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    fragmentTransaction.add(R.id.mFrameLayout, mineFragment!!, MineFragment::class.java.simpleName)
                        .commit()
                } else {
                    fragmentTransaction.show(mineFragment!!).commit()
                }
                currentFragment = mineFragment
            }
        }
    }

    /**
     * For example, position 3 gives the question tab its selected icon, colour 28282c and bold
     * text, while the other four get their unselected icon, colour 999999 and normal text. The
     * safe calls skip any id missing from the layout.
     */
    private fun changeTabImage(position: Int) {
        for (i in images.indices) {
            if (i == position) {
                findViewById<ImageView>(images[i])?.setImageResource(imageSelect[i])
            } else {
                findViewById<ImageView>(images[i])?.setImageResource(imageNoSelect[i])
            }
        }
        for (i in texts.indices) {
            if (i == position) {
                findViewById<TextView>(texts[i])?.setTextColor(ColorUtils.getColor(R.color.color28282c))
                findViewById<TextView>(texts[i])?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                findViewById<TextView>(texts[i])?.setTextColor(ColorUtils.getColor(R.color.color999999))
                findViewById<TextView>(texts[i])?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    /**
     * Releases the location client so no callback arrives after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyLocation()
    }

    /**
     * 获取权限
     */
    private fun getPermission() {
        // Both callbacks start location whenever fine location is granted. This means a denied
        // storage group does not block the location request, and a denied location group leaves
        // the old location values in place.
        PermissionUtils.permission("android.permission-group.LOCATION", "android.permission-group.STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    Log.d("chh", "onGranted")
                    if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                        startLocation()
                    }
                }

                override fun onDenied(
                    deniedForever: MutableList<String>,
                    denied: MutableList<String>
                ) {
                    Log.d("chh", "onDenied")
                    if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                        startLocation()
                    }
                }
            }).request()
    }

    /**
     * This is null before initLocation and after destroyLocation, which is why every use goes
     * through a safe call.
     */
    private var locationClient: AMapLocationClient? = null // 定位
    private fun initLocation() {
        // The client is built on the application context rather than on the activity.
        locationClient = AMapLocationClient(applicationContext) // 定位
        locationClient?.setLocationOption(getDefaultOption())
        locationClient?.setLocationListener(locationListener)
    }

    // 定位回调
    private var locationListener =
        AMapLocationListener { location -> // 定位回调
            if (null != location && location.errorCode == 0) {
                // On success, all six companion location fields are overwritten together from the
                // same fix.
                locationName = location.city
                locationCode = location.cityCode
                locationLatitude = location.latitude
                locationLongitude = location.longitude
                locationAdCode = location.adCode
                locationAoiName = location.aoiName
                // HomeFragment receives the adCode rather than the cityCode.
                HomeFragment.cityCode = locationAdCode
                // The broadcasts carry no extras, so any receiver has to read the new values from
                // the companion fields set just above.
                sendBroadcast(Intent("action.update.home.city"))
                sendBroadcast(Intent("action.update.home.data"))
                Log.d(
                    "chh",
                    "locationName:$locationName locationCode:$locationCode adCode:${location.adCode} aoiName:${location.aoiName}"
                )
                // The request stops after the first good fix, so a failed attempt leaves the
                // client running.
                stopLocation()
            } else {
                // A null or failed result reports a failure and leaves the earlier location fields
                // unchanged.
                showError("定位失败")
            }
        }
    /**
     * A freshly constructed default option. startLocation passes this option to the client just
     * before starting, after initLocation had already applied the one from getDefaultOption.
     */
    private var locationOption = AMapLocationClientOption()

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // A new option object is built on each call, so callers never share one instance.
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //可选，设置定位模式为高精度
        option.isGpsFirst = false //可选，设置是否gps优先
        // 30000 ms is a 30-second network timeout.
        option.httpTimeOut = 30000 //可选，设置网络请求超时时间
        // With isOnceLocation set to true, the client delivers one fix, so this 60-second interval
        // applies only if that flag changes.
        option.interval = 60000 //可选，设置定位间隔
        option.isNeedAddress = true //可选，设置是否返回逆地理地址信息
        option.isOnceLocation = true //可选，设置是否单次定位
        option.isOnceLocationLatest = false //可选，设置是否等待wifi刷新
        // This setter is static on AMapLocationClientOption, so it sets the protocol for every
        // option in the process, not only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP) //可选， 设置网络请求的协议
        option.isSensorEnable = false //可选，设置是否使用传感器
        option.isWifiScan = true //可选，设置是否开启wifi扫描
        option.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        return option
    }

    // 开始定位
    private fun startLocation() {
        // 设置定位参数
        locationClient?.setLocationOption(locationOption)
        // 启动定位
        locationClient?.startLocation()
    }

    // 停止定位
    private fun stopLocation() {
        // The client is kept after stopping, so startLocation can run again until destroyLocation.
        locationClient?.stopLocation()
    }

    // 销毁定位
    private fun destroyLocation() {
        // Nulling the field after onDestroy turns later start and stop calls into no-ops.
        if (locationClient != null) {
            locationClient?.onDestroy()
            locationClient = null
        }
    }

    /**
     * Back moves the task to the background instead of finishing the activity, so the fragments
     * and companion state stay alive. Every other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false)// 不退出APP，回到桌面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The request runs only with a token and only until one reply has been handled. Two resumes
     * before that first reply can each send a request.
     */
    private fun getTurntables() {
        if (DataStoreUtil.hasToken() && !isRequestTurntable) {
            runRx(
                NetWorkHelper.instance().createApi(IntegralApi::class.java).getTurntablesData(), {
                    isRequestTurntable = true
                    // A null body still sets the flag but leaves the previous id and title in
                    // place.
                    it?.let {
                        turntablesActionId = it.id
                        turntablesActionTitle = it.title
                    }
                }
            )
        }
    }
}
