/*
 * Shows the exit dialog layout and makes this dialog the click listener for its close and cancel
 * views.
 */
package app.reward;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvenor.live.wallpapers.R;

public final class ExitAdDialog extends BaseDialog implements View.OnClickListener {

    public ExitAdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Both wired ids just dismiss the dialog; a click on any other view given this listener
        // does nothing.
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }
}
