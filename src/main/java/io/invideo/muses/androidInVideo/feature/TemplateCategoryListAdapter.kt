/*
 * Shows template categories as vertical rows, each holding its own horizontal RecyclerView of
 * templates. Setting categoryList redraws all rows; each holder builds its inner list once in
 * init, and bind then swaps in the category's name, templates and id, while thumbnail and view-all
 * taps go to the constructor callbacks.
 */
package io.invideo.muses.androidInVideo.feature

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.projects.databinding.ListItemTemplateCategoryBinding
import io.invideo.shared.features.template.domain.data.Template
import io.invideo.shared.features.template.domain.data.TemplateCategory

internal class TemplateCategoryListAdapter(
    val context: Context,
    val imageLoader: CoilImageLoader,
    val onThumbnailClick: (Template, String) -> Unit,
    val onViewAllClick: (TemplateCategory) -> Unit,
) : RecyclerView.Adapter<TemplateCategoryListAdapter.TemplateCategoryViewHolder>() {

    var categoryList: List<TemplateCategory> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateCategoryViewHolder {
        val binding = ListItemTemplateCategoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TemplateCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TemplateCategoryViewHolder, position: Int) {
        val data = categoryList[position]
        holder.bind(data)
    }

    override fun getItemCount(): Int = categoryList.size

    inner class TemplateCategoryViewHolder(private val binding: ListItemTemplateCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The layout manager, decoration and inner adapter are set once per holder, not per bind,
         * so a recycled row keeps a single decoration and reuses its TemplatesListAdapter.
         */
        init {
            with(binding) {
                rvTemplates.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rvTemplates.addItemDecoration(TemplateItemDecoration())
                rvTemplates.adapter = TemplatesListAdapter(onThumbnailClick, imageLoader)
            }
        }

        /**
         * If the inner adapter is not a TemplatesListAdapter, the as? casts yield null and
         * templates and categoryId are left unchanged; the view-all listener is replaced on each
         * bind so it reports the current category.
         */
        fun bind(category: TemplateCategory) {
            with(binding) {
                categoryTitle.text = category.name
                (rvTemplates.adapter as? TemplatesListAdapter)?.templatesList = category.templates
                (rvTemplates.adapter as? TemplatesListAdapter)?.categoryId = category.id
                viewAll.setOnClickListener {
                    onViewAllClick(category)
                }
            }
        }
    }
}
