/*
 * Flattens a list of category groups into one RecyclerView list by giving each group its own
 * section adapter and laying the sections end to end. findSection turns a list position into a
 * section and a local position, and binding and view-type lookup both use it. View holders are
 * created by the first section of the matching kind. setGroups replaces the groups, appendGroups
 * adds to them, and both rebuild every section before a full refresh.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final List<CategoryGroupBean> groups;
	private final List<CategoryGroupAdapter> sections;
	private ViewController controller;

	CategoryAdapter(ViewController controller) {
		this.controller = controller;
		groups = new ArrayList<>();
		sections = new ArrayList<>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Type 0 goes to the first base-list section and type 1 to the first popular section. Any
		// other type is created by the first section whatever its kind, and null comes back when
		// no section fits.
		for (CategoryGroupAdapter section : sections) {
			switch (viewType) {
				case 0: {
					if (section instanceof CategoryBaseListAdapter) {
						viewHolder = section.onCreateViewHolder(parent, viewType);
						return viewHolder;
					}
					continue;
				}
				case 1: {
					if (section instanceof PopularCategorySection) {
						viewHolder = section.onCreateViewHolder(parent, viewType);
						return viewHolder;
					}
					continue;
				}
			}
			viewHolder = section.onCreateViewHolder(parent, viewType);
			return viewHolder;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SectionPosition sp = findSection(position);
		if (sp == null) return;
		sp.section.onBindViewHolder(holder, sp.position);
	}

	@Override
	public int getItemViewType(int position) {
		SectionPosition sp = findSection(position);
		// -1 marks a position outside every section.
		if (sp == null) return -1;
		return sp.section.getItemViewType(sp.position);
	}

	@Override
	public int getItemCount() {
		int total = 0;
		for (RecyclerView.Adapter section : sections) {
			total += section.getItemCount();
		}
		return total;
	}


	@Nullable
	private SectionPosition findSection(int position) {
		// Subtracts each section's count until the position falls inside one: with sections of 3
		// and 4 items, position 5 maps to the second section at local position 2. Negative or
		// past-the-end positions give null.
		if (position >= 0) {
			for (CategoryGroupAdapter section : sections) {
				if (position < section.getItemCount()) return new SectionPosition(section, position);
				else position -= section.getItemCount();
			}
		}

		return null;
	}


	private class SectionPosition {
		CategoryGroupAdapter section;
		int position;

		SectionPosition(CategoryGroupAdapter section, int position) {
			this.section = section;
			this.position = position;
		}
	}



	public void setGroups(List<CategoryGroupBean> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		sections.clear();
		for (CategoryGroupBean group : this.groups) {
			CategoryGroupAdapter section = null;
			// Type 1 becomes a popular section; 0 and every other value fall back to the base
			// list.
			switch (group.type) {
				case 0:
					section = new CategoryBaseListAdapter(group, controller);
					break;

				case 1:
					section = new PopularCategorySection(group, controller);
					break;
				default:
					section = new CategoryBaseListAdapter(group, controller);
					break;
			}

			sections.add(section);
		}

		notifyDataSetChanged();
	}


	public void appendGroups(List<CategoryGroupBean> groups) {
		// Earlier groups are kept and all sections are rebuilt from the combined list, which is
		// why a full data-set refresh follows.
		this.groups.addAll(groups);
		sections.clear();
		for (CategoryGroupBean group : this.groups) {
			CategoryGroupAdapter section = null;
			switch (group.type) {
				case 0:
					section = new CategoryBaseListAdapter(group, controller);
					break;

				case 1:
					section = new PopularCategorySection(group, controller);
					break;
				default:
					section = new CategoryBaseListAdapter(group, controller);
					break;
			}

			sections.add(section);
		}

		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		// groups is final and created in the constructor, so in practice this only checks the
		// size.
		return groups == null || groups.size() == 0;
	}
}
