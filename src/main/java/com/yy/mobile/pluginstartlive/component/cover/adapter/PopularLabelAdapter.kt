/*
 * A RecyclerView adapter that shows each label as centered, padded text and reports a tap with the
 * tapped view and its label.
 */
package com.yy.mobile.pluginstartlive.component.cover.adapter

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The popular labels, one text each; a tap hands the label to the listener. */
class PopularLabelAdapter : RecyclerView.Adapter<PopularLabelAdapter.LabelHolder>() {

    interface OnItemClickListener {
        fun onClick(view: View, label: String)
    }

    class LabelHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var labels: List<String> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Replaces the whole list by reference and redraws every item; an empty list shows nothing.
     */
    fun setData(list: List<String>) {
        labels = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LabelHolder(TextView(parent.context).apply {
        gravity = Gravity.CENTER
        setPadding(8, 16, 8, 16)
    })

    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        val label = labels[position]
        holder.textView.text = label
        // The label is captured at bind time, but the listener is read at tap time, so a listener
        // set after binding still gets taps.
        holder.textView.setOnClickListener { listener?.onClick(it, label) }
    }

    override fun getItemCount() = labels.size
}
