package app.voice.browser.core.exit;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.example.ninesoltech.simplebrowser.ads.NativeAdHelper;
import com.voicebrowser.voicetotext.browser.R;

import app.binding.DialogRateUsBinding;

/**
 * Shown on back at home once the app is rated: a native ad and a button that closes the app.
 */
public final class ExitDialog extends Dialog {

    public ExitDialog(Activity activity) {
        super(activity);
        DialogRateUsBinding binding = DialogRateUsBinding.inflate(LayoutInflater.from(activity), null, false);
        setContentView(binding.getRoot());
        // The ad fills dialogLargeNativeAdFrame with layout_native_ad. The shimmer view is looked
        // up under the same inflated root.
        NativeAdHelper.loadNativeAd(binding.getRoot().findViewById(R.id.dialogAdShimmer), activity, null,
                binding.dialogLargeNativeAdFrame, R.string.main_ntive_id, R.layout.layout_native_ad);
        // Dismiss first so the dialog does not stay attached while finishAffinity closes this
        // activity and the ones below it in its task.
        binding.mrateUs.setOnClickListener(v -> {
            dismiss();
            activity.finishAffinity();
        });
    }
}
