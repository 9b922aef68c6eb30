/*
 * Shows the home screen's drafts as a three-column vertical grid inside a RelativeLayout,
 * inflating its layout and wiring the list as soon as it is constructed. Delete and open taps
 * travel from HomeDraftAdapter through an anonymous listener to the optional callBack, and each
 * tap is also reported to HomeStats. Callers push data with setDraftData and removeDraft, which
 * pass straight to the adapter.
 */
package com.dordeno.vivacut.editor.home

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.draft.adapter.DraftModel
import com.dordeno.vivacut.router.app.HomeStats

class HomeDraftLayout : RelativeLayout {

    var callBack: DraftCallback? = null
    var adapter: HomeDraftAdapter? = null
    /**
     * Set in the constructor before initView runs, because setupRecyclerView uses it for the
     * layout manager and the adapter.
     */
    var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.home_draft_layout, this, true)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val home_draft_rv = findViewById<RecyclerView>(R.id.home_draft_rv)
        val layoutManager = GridLayoutManager(mContext, 3).apply {
            orientation = RecyclerView.VERTICAL
        }
        home_draft_rv.layoutManager = layoutManager

        adapter = HomeDraftAdapter(mContext)
        (home_draft_rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        home_draft_rv.addItemDecoration(HomeItemDecoration())
        adapter?.setListener(object : HomeDraftAdapter.DraftActionListener {
            override fun onDeleteClicked(draftModel: DraftModel) {
                // When callBack is null the tap does nothing more, but it is still reported to
                // HomeStats.
                callBack?.onDelete(draftModel)
                HomeStats.reportHomeClick("Draft_delete")
            }

            override fun onUrlClicked(prjUrl: String) {
                callBack?.onOpenDraft(prjUrl)
                HomeStats.reportHomeClick("Draft")
            }
        })
        home_draft_rv.adapter = adapter
    }

    fun setDraftData(list: List<DraftModel>?) {
        adapter?.setData(list)
    }

    fun removeDraft(draftModel: DraftModel) {
        adapter?.removeDraft(draftModel)
    }

    fun isEmpty(): Boolean {
        // Returns false when the adapter or its draftList is null, so a list that was never set
        // counts as not empty.
        return adapter?.draftList?.isEmpty() ?: false
    }

    interface DraftCallback {
        fun onOpenDraft(prjUrl: String)
        fun onDelete(draftModel: DraftModel)
    }
}
