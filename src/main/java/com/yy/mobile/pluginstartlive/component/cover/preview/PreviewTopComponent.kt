/*
 * Provides the top bar of the live preview screen with close, beauty-filter and camera-switch
 * buttons. On view creation it binds to the activity-scoped PreviewViewModel, which can ask it to
 * reappear, and looks up the CameraViewModule used for switching cameras. The beauty button opens
 * the filter picker and hides both this bar and the cover component until the ViewModel shows them
 * again.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.CameraViewModule
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IMobileLiveFilterCore
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.util.getViewModule
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import com.yymobile.core.ICoreManagerBase

class PreviewTopComponent : Component<MvpPresenter<MvpView>, MvpView>() {

    private var mViewModel: PreviewViewModel? = null
    /**
     * Stays null when the context is not a FragmentActivity, in which case the switch-camera
     * button does nothing.
     */
    var mCameraViewModule: CameraViewModule? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_preview_top, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeUI()
        onClick()
    }

    private fun subscribeUI() {
        val factory = InjectorUtils.providePreviewViewModelFactory()
        if (context is FragmentActivity) {
            mViewModel = ViewModelProviders.of(context as FragmentActivity, factory).get(PreviewViewModel::class.java)
            // Only a true value shows the bar; false or null leave its visibility as it is, since
            // hiding happens through hideSelf in the click handlers.
            mViewModel?.mIsShowSelf?.observe(this, object : Observer<Boolean> {
                override fun onChanged(isShowSelf: Boolean?) {
                    if (isShowSelf != null) {
                        if (isShowSelf) {
                            showSelf()
                        }
                    }
                }
            })
            mCameraViewModule = getViewModule(context as FragmentActivity, CameraViewModule::class.java)
        }

        val filterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        // At beautify level 3 both the beauty button and its parent view are set to GONE, so the
        // whole slot disappears rather than leaving an empty container.
        if (filterCore.beautifyLevel == 3) {
            val imgMeiyan = view!!.findViewById<ImageView>(R.id.mImgMeiyan)
            imgMeiyan.visibility = View.GONE
            (imgMeiyan.parent as View).visibility = View.GONE
        }
    }

    private fun onClick() {
        // Finishing the activity closes the whole preview screen, not just this component.
        view!!.findViewById<ImageView>(R.id.mImgCloseOpenPlay).setOnClickListener {
            activity?.finish()
        }
        view!!.findViewById<ImageView>(R.id.mImgMeiyan).setOnClickListener {
            // Opens the filter picker as a dialog, then hides the cover component and this bar so
            // the picker is unobstructed; the cast requires a PreviewCoverComponent to be
            // registered in the root container.
            MobileLiveFilterSelectComponent.newInstance().show(activity?.supportFragmentManager, MobileLiveFilterSelectComponent::class.java.name)
            (root.container.getComponent(PreviewCoverComponent::class.java) as PreviewCoverComponent).hideSelf()
            hideSelf()
        }
        view!!.findViewById<ImageView>(R.id.mImgSwitchCamera).setOnClickListener {
            mCameraViewModule?.onSwitchCamera()
        }
    }
}
