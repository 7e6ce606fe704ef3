/*
 * Shows a list of ProjectModel entries in a RecyclerView, one ProjectItemViewNew per row. Each
 * bind hands the row its project, its position and the shared click listener. update swaps one
 * entry in the caller's list in place and redraws all rows.
 */
package com.torrozo.videoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.model.ProjectModel
import com.torrozo.videoeditor.view.ProjectItemViewNew
import com.torrozo.videoeditor.view.ProjectItemViewNew.ProjectItemClickListener

class ProjectsAdapter(private val context: Context, val listProjects: ArrayList<ProjectModel>, private var listener: ProjectItemClickListener) :
        RecyclerView.Adapter<ProjectsAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.project_itemview, parent, false)
        return ItemViewHolder(v, listener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(listProjects[position])
    }

    override fun getItemCount(): Int {
        return listProjects.size
    }


    /**
     * A position at or beyond the list size is ignored. A valid one replaces that entry and
     * refreshes every row.
     */
    fun update(pos: Int, project: ProjectModel) {
        if (listProjects.size > pos) {
            listProjects[pos] = project
            notifyDataSetChanged()
        }
    }

    class ItemViewHolder(view: View, private val listener: ProjectItemClickListener) : RecyclerView.ViewHolder(view) {

        /**
         * The inflated layout root must be a ProjectItemViewNew, or this cast throws.
         */
        private val projectItemView = view as ProjectItemViewNew

        fun bind(projectModel: ProjectModel) {
            projectItemView.apply {
                // adapterPosition is read at bind time, so the view gets the row's current
                // position.
                setProject(projectModel, adapterPosition)
                setProjectItemClickListener(listener)

            }
        }
    }
}
