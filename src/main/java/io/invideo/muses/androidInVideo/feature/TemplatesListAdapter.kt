package io.invideo.muses.androidInVideo.feature

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.projects.databinding.ListItemTemplateBinding
import io.invideo.shared.features.template.domain.data.Template

/**
 * Adapter class to show list of templates belonging to a particular template category
 *
 * @param onClick called with the template and [categoryId] when an item in list view is clicked
 * @param imageLoader ImageLoader used for the template thumbnails
 */
internal class TemplatesListAdapter(
    private val onClick: (Template, String) -> Unit,
    val imageLoader: CoilImageLoader
) : RecyclerView.Adapter<TemplatesListAdapter.TemplateViewHolder>() {

    var templatesList: List<Template> = emptyList()
        set(value) {
            field = value
            // Every assignment refreshes all rows, because there is no per-item diff.
            notifyDataSetChanged()
        }

    /**
     * Stays "-1" until a caller sets it. Changing it does not rebind any rows.
     */
    var categoryId: String = "-1"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding =
            ListItemTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplateViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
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
    inner class TemplateViewHolder(private val binding: ListItemTemplateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(template: Template) {
            binding.run {
                // Holders are reused, so the thumbnail is reloaded on every bind.
                imageLoader.load(templateThumbnail, template.thumbnailUrl)

                templateThumbnail.setOnClickListener {
                    // categoryId is read when the click happens, so the click reports the current
                    // value even for rows bound before it changed.
                    onClick(template, categoryId)
                }
            }
        }
    }
}
