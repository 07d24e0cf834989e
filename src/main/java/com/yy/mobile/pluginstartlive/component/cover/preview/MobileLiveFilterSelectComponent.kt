/*
 * A dialog that forwards each seek bar's progress to VideoFilterManager's beauty, thin-face and
 * big-eyes setters. It also applies the effect table chosen from radio buttons, which are built
 * from a string array. On dismiss it sets the shared preview model's mIsShowSelf, which
 * PreviewCoverComponent observes to show itself again.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview

import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar

import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.VideoFilterManager
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel

/** Beauty filter panel: beauty, thin-face and big-eyes seek bars and a choice of effect tables. */
class MobileLiveFilterSelectComponent : DialogFragment() {

    companion object {
        fun newInstance() = MobileLiveFilterSelectComponent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter_select, container, false)
        bind(view.findViewById(R.id.mSeekBeauty)) { VideoFilterManager.instance.onSetBeautyParamForSeekBar(it) }
        bind(view.findViewById(R.id.mSeekThinFace)) { VideoFilterManager.instance.onSetThinFaceParamForSeekBar(it) }
        bind(view.findViewById(R.id.mSeekBigEyes)) { VideoFilterManager.instance.onSetBigEyesParamForSeekBar(it) }
        val tables = view.findViewById<RadioGroup>(R.id.mRgEffectTable)
        resources.getStringArray(R.array.effect_tables).forEachIndexed { index, name ->
            tables.addView(RadioButton(context).apply {
                // Ids start at 1 to stay apart from RadioGroup's -1 for no choice; the listener
                // subtracts 1, so the third name, with id 3, applies table 2.
                id = index + 1
                text = name
            })
        }
        tables.setOnCheckedChangeListener { _, checkedId -> VideoFilterManager.instance.onApplyEffectTable(checkedId - 1) }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs at start, when the dialog's window exists, to make the panel full width and as tall
        // as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun bind(seekBar: SeekBar, onValue: (Int) -> Unit) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Every progress change is forwarded, whether or not the user made it.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onValue(progress)

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.let {
            // Uses the same factory as the other preview parts, so it reaches the activity's
            // existing PreviewViewModel.
            ViewModelProviders.of(it, InjectorUtils.providePreviewViewModelFactory()).get(PreviewViewModel::class.java).mIsShowSelf.value = true
        }
    }
}
