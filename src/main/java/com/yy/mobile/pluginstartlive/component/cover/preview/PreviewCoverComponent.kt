/*
 * Edits the preview's cover, title and label through the activity-scoped PreviewViewModel that the
 * start-live flow reads later. A picked image is copied to one fixed file in the app's files, and
 * that file's path goes into the model. Title edits are stored on every change, and the label text
 * follows the model's selected label. Tapping the label adds the add-label panel to the container
 * the first time and afterwards only shows it again.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import java.io.File

/**
 * Cover panel of the preview: the cover image (picked with the system picker and copied to the
 * app's files), the title, and the label entry that opens PreviewAddLabelComponent.
 */
class PreviewCoverComponent : Component<MvpPresenter<MvpView>, MvpView>() {

    companion object {
        const val REQUEST_PICK_COVER = 1001
    }

    private var mViewModel: PreviewViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_preview_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this panel, the filter panel and the start-live check all
        // share one model.
        val viewModel = ViewModelProviders.of(context as FragmentActivity, InjectorUtils.providePreviewViewModelFactory())
                .get(PreviewViewModel::class.java)
        mViewModel = viewModel
        // Only a true value shows the panel; false or null leave it as it is.
        viewModel.mIsShowSelf.observe(this, Observer { if (it == true) showSelf() })
        viewModel.mSelectLabel.observe(this, Observer { view.findViewById<TextView>(R.id.mTvLabel).text = it })
        view.findViewById<ImageView>(R.id.mImgCover).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_COVER)
        }
        view.findViewById<EditText>(R.id.mEtTitle).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stored on every change; clearing the field stores an empty string, which the
                // start check rejects as blank.
                viewModel.mTitle = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        view.findViewById<TextView>(R.id.mTvLabel).setOnClickListener {
            val labelPanel = root.container.getComponent(PreviewAddLabelComponent::class.java) as PreviewAddLabelComponent?
            if (labelPanel == null) {
                root.container.addComponent(PreviewAddLabelComponent.getInstance())
            } else {
                labelPanel.showSelf()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other requests, cancelled picks and results that have no URI.
        if (requestCode != REQUEST_PICK_COVER || resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        // Always the same file, so each pick overwrites the previous cover.
        val cover = File(requireContext().filesDir, "cover")
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            cover.outputStream().use { input.copyTo(it) }
        }
        mViewModel?.mCoverPath = cover.absolutePath
        // The preview image is decoded from the copy, not from the picked URI.
        view?.findViewById<ImageView>(R.id.mImgCover)?.setImageBitmap(BitmapFactory.decodeFile(cover.absolutePath))
    }
}
