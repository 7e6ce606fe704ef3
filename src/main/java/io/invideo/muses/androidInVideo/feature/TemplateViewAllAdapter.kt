package io.invideo.muses.androidInVideo.feature

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.projects.databinding.ListItemViewAllBinding
import io.invideo.shared.features.template.domain.data.Template

/**
 * Adapter class to show list of templates belonging to a particular template category
 *
 * @param onClick called when an item in list view is clicked
 * @param imageLoader ImageLoader used for the template thumbnails
 */
internal class TemplateViewAllAdapter(
    private val onClick: (Template) -> Unit,
    val imageLoader: CoilImageLoader
) : RecyclerView.Adapter<TemplateViewAllAdapter.TemplateViewHolder>() {

    /**
     * Assigning a new list always refreshes every row, because there is no per-item diff. Assign a
     * new list rather than changing the old one in place.
     */
    var templatesList: List<Template> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding =
            ListItemViewAllBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplateViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount(), so the index stays inside
        // templatesList.
        holder.bind(templatesList[position])
    }

    override fun getItemCount(): Int {
        return templatesList.size
    }

    /**
     * ViewHolder that updates the view for every template item in the list
     *
     * @param binding Viewbinding class for list item
     */
    inner class TemplateViewHolder(private val binding: ListItemViewAllBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(template: Template) {
            binding.run {
                // Holders are reused, so the thumbnail is loaded again on every bind to replace
                // the image from the earlier item.
                imageLoader.load(templateThumbnail, template.thumbnailUrl)

                // Rebinding replaces the listener, so a click reports the template currently
                // shown, not one bound earlier.
                templateThumbnail.setOnClickListener {
                    onClick(template)
                }
                templateName.text = template.name
            }
        }
    }
}
