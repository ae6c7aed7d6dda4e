/*
 * Lets the user adjust room, people and child counts with reduce and add buttons, starting from
 * the values passed in the launching intent. Each count is held in a field and copied into its
 * TextView after every change. Pressing finish writes the three counts back into the same intent
 * under the keys they were read from. It then returns that intent with ResultCode 3001 and closes
 * the screen.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zx.ymy.base.BaseActivity
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_check_in_condition.*

class CheckInConditionActivity : BaseActivity(), View.OnClickListener{

    //已入住的房间数
    private var roomNum = 1
    //已入住的人数
    private var peopleNum = 1
    //已入住的儿童数
    private var childNum = 0

    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_check_in_condition
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(com.zx.ymy.R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(com.zx.ymy.R.color.white)
        mTextTitle.text = "入住条件"
        mTextRoomReduce.setOnClickListener(this)
        mTextRoomAdd.setOnClickListener(this)
        mTextPeopleReduce.setOnClickListener(this)
        mTextPeopleAdd.setOnClickListener(this)
        mTextChildReduce.setOnClickListener(this)
        mTextChildAdd.setOnClickListener(this)
        mTextFinish.setOnClickListener(this)

        // The defaults match the field initialisers, so a caller that passes no extras starts at 1
        // room, 1 person and 0 children.
        roomNum = intent.getIntExtra("roomNum", 1)
        peopleNum = intent.getIntExtra("peopleNum", 1)
        childNum = intent.getIntExtra("childNum", 0)

        mTextRoomNum.text = roomNum.toString()
        mTextPeopleNum.text = peopleNum.toString()
        mTextChildNum.text = childNum.toString()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextRoomReduce -> {
                // Rooms and people never drop below 1, and children never below 0. A reduce press
                // at the floor is ignored, so roomNum 1 stays 1.
                if (roomNum > 1) {
                    roomNum--
                    mTextRoomNum.text = roomNum.toString()
                }
            }
            R.id.mTextRoomAdd -> {
                // Add presses have no upper limit.
                roomNum++
                mTextRoomNum.text = roomNum.toString()
            }
            R.id.mTextPeopleReduce -> {
                if (peopleNum > 1) {
                    peopleNum--
                    mTextPeopleNum.text = peopleNum.toString()
                }
            }
            R.id.mTextPeopleAdd -> {
                peopleNum++
                mTextPeopleNum.text = peopleNum.toString()
            }
            R.id.mTextChildReduce -> {
                if (childNum > 0) {
                    childNum--
                    mTextChildNum.text = childNum.toString()
                }
            }
            R.id.mTextChildAdd -> {
                childNum++
                mTextChildNum.text = childNum.toString()
            }

            R.id.mTextFinish -> {
                // Reusing the launching intent means any other extras it carried also go back in
                // the result.
                intent.putExtra("roomNum", roomNum)
                intent.putExtra("peopleNum", peopleNum)
                intent.putExtra("childNum", childNum)
                // The caller must match 3001 here rather than RESULT_OK.
                setResult(ResultCode, intent)
                finish()
            }
        }
    }

    companion object {
        const val ResultCode = 3001
    }
}
