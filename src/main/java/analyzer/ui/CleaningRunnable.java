/*
 * Runnable that passes the stored position and 0 to RedundantFileFloatingView.animateCount for the
 * temporary-file counter. When that call completes, it reloads the size label from the selected
 * category, shows the clean-complete text and calls the close listener.
 */
package analyzer.ui;

import android.widget.TextView;

import com.velvonor.lib.fileanalyzer.view.RedundantFileFloatingView;
import com.zenvevan.file.manager.R;

public final class CleaningRunnable implements Runnable {
    public final RedundantFileFloatingView view;
    public final int position;

    public CleaningRunnable(RedundantFileFloatingView redundantFileFloatingView, int position) {
        this.view = redundantFileFloatingView;
        this.position = position;
    }

    @Override
    public final void run() {
        TextView tmpView = this.view.findViewById(R.id.tmp_file);
        RedundantFileFloatingView.animateCount(tmpView,position, 0, new Runnable(){
        @Override
        public final void run() {
           // Without a close listener the completion step does nothing, so the size label and
           // status text are left as they were.
           if(view.closeListener!=null){
               RedundantFileFloatingView view = CleaningRunnable.this.view;
               TextView tmpView = view.findViewById(R.id.tv_size);
               tmpView.setText(view.analyzeResult.categories.get(view.selectedIndex).sizeProvider.getSize());
               view.statusText.setText(R.string.fa_string_clean_complete);
               view.closeListener.onClose();
           }
        }
        });
    }
}
