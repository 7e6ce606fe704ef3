/*
 * Shows a list of projects in a RecyclerView: assigning list redraws every row, onCreateViewHolder
 * inflates a row binding, and onBindViewHolder hands the project at that position to
 * ProjectViewHolder.bind, which fills the title and thumbnail and routes row and delete taps to
 * the two callbacks given to the constructor.
 */
package io.invideo.muses.androidInVideo.feature

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import io.invideo.muses.androidInVideo.feature.projects.databinding.ListItemProjectBinding
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel

internal class ProjectListAdapter(
    val imageLoader: CoilImageLoader,
    val onProjectClick: (ProjectModel) -> Unit,
    val onDeleteClick: (ProjectModel) -> Unit
) : RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder>() {

    /**
     * Replacing the list calls notifyDataSetChanged, so every visible row is rebound; no per-item
     * diffing is done.
     */
    var list: List<ProjectModel> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val binding = ListItemProjectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProjectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        val project = list[position]
        holder.bind(project)
    }

    override fun getItemCount(): Int = list.size

    inner class ProjectViewHolder(private val binding: ListItemProjectBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set again on each bind so that a recycled holder reports the project it
         * now shows, not an earlier one.
         */
        fun bind(project: ProjectModel) {
            binding.apply {
                titleTextview.text = project.name
                imageLoader.load(thumbnailImageView, project.thumbnail, ImageOptions.DEFAULT)
                root.setOnClickListener {
                    onProjectClick(project)
                }
                deleteBtn.setOnClickListener {
                    onDeleteClick(project)
                }
            }
        }
    }
}
