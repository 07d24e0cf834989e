/*
 * Shows a bottom panel for picking a popular label, shared with other screens through an
 * activity-scoped PreviewViewModel. After the view is created, the grid adapter and close handler
 * are set up and the label list from the ViewModel is observed and capped at 20 entries. Tapping a
 * label writes it to the ViewModel's selected-label value and hides the panel. The panel slides up
 * from below the screen on its first resume and again each time it is un-hidden, and onBackPressed
 * lets the host close it instead of leaving.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview

import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.cover.adapter.PopularLabelAdapter
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog

class PreviewAddLabelComponent : Component<MvpPresenter<MvpView>, MvpView>(){

    private var mCLAnimationLayout: ConstraintLayout? = null
    /**
     * Stays true until the first onResume has played the entrance animation; later reappearances
     * are animated from onHiddenChanged instead.
     */
    private var mFirst = true
    private var mPopularListAdapter: PopularLabelAdapter? = null
    private var mViewModel: PreviewViewModel? = null

    companion object {
        fun getInstance(): PreviewAddLabelComponent {
            return PreviewAddLabelComponent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_preview_add_label, container, false)
        mCLAnimationLayout = view.findViewById(R.id.mCLAnimationLayout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        onClick()
    }

    override fun onResume() {
        super.onResume()
        // Adding the component for the first time does not call onHiddenChanged, so the first
        // slide-in starts here; clearing the flag stops ordinary resumes, such as returning from
        // another screen, from replaying it.
        if (mFirst) {
            startAnimationForLayout()
            mFirst = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info("PreviewAddLabelComponent", "-- onHiddenChanged hidden = $hidden")
        if (!hidden) {
            startAnimationForLayout()
        }
    }

    /**
     * Hides the panel and returns true only when it is visible and checkActivityValid passes, so
     * the host can consume the back press; otherwise false leaves back handling to the caller.
     */
    fun onBackPressed(): Boolean {
        MLog.info("PreviewAddLabelComponent", "-- onBackPressed")
        if (!isHidden && checkActivityValid()) {
            hideSelf()
            return true
        }
        return false
    }

    private fun initView() {
        ImmersionBar.with(this).titleBar(R.id.mFyTop).init()
        mPopularListAdapter = PopularLabelAdapter()
        val rvPopular = view!!.findViewById<RecyclerView>(R.id.mPopularRecyclerView)
        rvPopular.adapter = mPopularListAdapter
        // Five labels per row, so the 20-item cap in initData yields at most four rows.
        rvPopular.layoutManager = GridLayoutManager(rvPopular.context, 5)
        mPopularListAdapter?.setOnItemClickListener(object : PopularLabelAdapter.OnItemClickListener {
            override fun onClick(view: View, label: String) {
                // mViewModel is read when the tap happens, not when the listener is created, so it
                // is already set by initData even though initData runs after initView.
                mViewModel?.mSelectLabel?.value = label
                hideSelf()
            }
        })
    }

    private fun initData() {
        val factory = InjectorUtils.providePreviewViewModelFactory()
        // Scoping to the activity gives this component the same PreviewViewModel instance as other
        // components in that activity, which is how the selected label reaches them.
        mViewModel = ViewModelProviders.of(context as FragmentActivity, factory).get(PreviewViewModel::class.java)
        mViewModel?.mPreviewAddLabelList?.observe(this, Observer {
            MLog.info("PreviewAddLabelComponent","-- initData label list: $it")
           it?.apply {
               // For example, a list of 25 labels shows only its first 20, while a list of 12 is
               // shown whole; a null list leaves the adapter unchanged.
               if (this.size > 20) {
                   mPopularListAdapter?.setData(it.subList(0,20))
               } else {
                   mPopularListAdapter?.setData(it)
               }
           }
        })
    }

    private fun onClick() {
        view!!.findViewById<ImageView>(R.id.mImgCloseAddLabel).setOnClickListener {
            hideSelf()
        }
        mCLAnimationLayout?.setOnClickListener { } // 防止穿透操作
    }

    private fun startAnimationForLayout() {
        mCLAnimationLayout?.apply {
            // Moves the layout from one full screen height below its resting place (e.g. 1920 px
            // on a 1920 px tall screen) up to 0 over 500 ms, so it slides in from the bottom.
            val animator = ObjectAnimator.ofFloat(this, "translationY", ScreenUtil.getInstance().heightPixels.toFloat(), 0f)
            animator.duration = 500
            animator.start()
        }
    }
}
