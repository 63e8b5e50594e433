/*
 * Shows the coin and gem balances, read from App.prefs when the view is created, and lets other
 * code update them later. updateCoins and updateGems do nothing while the text views are still
 * null, before onViewCreated.
 */
package com.prirara.ai.android.func.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kling.ai.video.R
import com.prirara.ai.android.app.App

class ExploreFragment : Fragment() {
    private var tv_coin: TextView? = null
    private var tv_gem: TextView? = null

    companion object {
        fun newInstance(): ExploreFragment {
            return ExploreFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_coin = view.findViewById(R.id.tv_coin)
        tv_gem = view.findViewById(R.id.tv_gem)
        // Both balances default to 0 when nothing has been saved yet, e.g. on first launch.
        updateCoins(App.prefs.pull("coins", 0))
        updateGems(App.prefs.pull("gems", 0))
    }

    fun updateCoins(coins: Int) {
        tv_coin?.text = "$coins"
    }

    fun updateGems(gems: Int) {
        tv_gem?.text = "$gems"
    }
}
