/*
 * Shows a list of HTML-formatted feature strings in a RecyclerView, one row per string. The
 * fragment passes a whole list to updateDataSet, which replaces the held list and rebinds every
 * row. Each holder renders its string as styled text.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen2

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.feature.subscription.databinding.ItemFeatureBinding

class FeaturesAdapter : RecyclerView.Adapter<FeaturesAdapter.FeaturesViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until updateDataSet is called.
     */
    private var features: List<String> = emptyList()

    class FeaturesViewHolder(private val binding: ItemFeatureBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(feature: String) {
            // On API 24 (N) and up the flagged overload is used with compact mode, which separates
            // block-level elements with single line breaks. Older devices fall back to the
            // one-argument form.
            binding.textFeature.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(feature, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(feature)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturesViewHolder {
        val binding = ItemFeatureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeaturesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FeaturesViewHolder, position: Int) {
        holder.bind(features[position])
    }

    /**
     * Every row is rebound because no per-item change is computed. The lint warning about that is
     * suppressed here.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(features: List<String>) {
        this.features = features
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = features.size
}
