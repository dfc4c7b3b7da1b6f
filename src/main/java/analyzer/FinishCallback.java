/*
 * Receives the duplicate finder's finish signal and, unless the fragment is detached or the s0_2.O
 * check on its activity holds, posts an l_2 built from the fragment and 20 to the UI thread.
 */
package analyzer;

import androidx.emoji2.text.l_2;
import androidx.fragment.app.s0_2;

import app.analyze.DuplicateFinder;
import analysis.BaseAnalyzer;

public final class FinishCallback implements DuplicateFinder.FinishListener {

    private final AnalyzerFragment fragment;

    public FinishCallback(AnalyzerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        var fm = fragment;
        BaseAnalyzer analyzer = AnalyzerFragment.cachedTask;
        if (fm.isDetached() || s0_2.O(fm.getActivity()))
            return;
        fm.requireActivity().runOnUiThread(new l_2(fm, 20));
    }

}
