/*
 * Adds view binding, click wiring and a launch builder on top of CreateReportActivity, using the
 * AndroidAnnotations view-change notifier. onCreate makes this instance's notifier the current one
 * while it registers itself and runs the superclass, restores the previous notifier, and then sets
 * the layout. Each setContentView override fires the notifier, which calls onViewChanged. That
 * method looks up every view by id into the superclass fields, attaches click listeners that
 * forward to superclass methods, and ends with init(). The nested builder chooses who starts the
 * activity, so that a result reaches the right caller.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.appbar.AppBarLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateReportActivity_
    extends CreateReportActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. It collects the listeners registered during onCreate, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registration in init_ and any
        // made inside super.onCreate land on this instance's notifier. The old one is kept so it
        // can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops anything created later from registering into
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. This overridden setContentView
        // then fires onViewChanged, so every view field stays null until this line runs.
        setContentView(R.layout.activity_create_report);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment, which onCreate has already
        // set to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation lets listeners see the new view tree. All three overloads do
        // this, so any way of setting the content re-binds the fields and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * With a plain Context the start comes from that context. The fragment overloads below make
     * the fragment receive the activity result.
     */
    public static CreateReportActivity_.IntentBuilder_ intent(Context context) {
        return new CreateReportActivity_.IntentBuilder_(context);
    }

    public static CreateReportActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateReportActivity_.IntentBuilder_(fragment);
    }

    public static CreateReportActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CreateReportActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever the lookup returns. It is null when the id is absent, and the
        // cast throws ClassCastException when the id belongs to a different widget type.
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        reportLayout = ((ScrollView) hasViews.internalFindViewById(R.id.report_layout));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbRahasia));
        reportPreview = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_report_preview));
        imageResult = ((ImageView) hasViews.internalFindViewById(R.id.imageResult));
        videoResult = ((VideoView) hasViews.internalFindViewById(R.id.videoResult));
        judulReport = ((EditText) hasViews.internalFindViewById(R.id.titleReport));
        lokasiReport = ((TextView) hasViews.internalFindViewById(R.id.locationReport));
        detailLokReport = ((EditText) hasViews.internalFindViewById(R.id.detailLocReport));
        deskReport = ((EditText) hasViews.internalFindViewById(R.id.decsReport));
        retakePict = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_retake));
        postReport = ((Button) hasViews.internalFindViewById(R.id.post_report));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        previewArea = ((RelativeLayout) hasViews.internalFindViewById(R.id.preview_area));
        previewPhoto = ((ImageView) hasViews.internalFindViewById(R.id.previewPhotoArea));
        previewVideo = ((VideoView) hasViews.internalFindViewById(R.id.previewVideoArea));
        closePreview = ((ImageView) hasViews.internalFindViewById(R.id.close_preview));
        reportCaption = ((EditText) hasViews.internalFindViewById(R.id.caption_report));
        captionLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.caption_layout));
        okButton = ((ImageView) hasViews.internalFindViewById(R.id.ok_button));
        // imHelp is not stored in a field; only its click is wired, and a tap opens the popup.
        View view_imHelp = hasViews.internalFindViewById(R.id.imHelp);
        // Because of these null checks, a layout without one of these ids just lacks that handler
        // and does not crash.
        if (view_imHelp != null) {
            view_imHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.openPopup();
                }

            }
            );
        }
        if (reportPreview != null) {
            reportPreview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.openPreview();
                }

            }
            );
        }
        if (retakePict != null) {
            retakePict.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.openCamera();
                }

            }
            );
        }
        if (postReport!= null) {
            postReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.postClick();
                }

            }
            );
        }
        if (closePreview!= null) {
            closePreview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.closePreview();
                }

            }
            );
        }
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReportActivity_.this.setReportCaption();
                }

            }
            );
        }
        // init() runs only after all fields and listeners are in place, so the superclass can use
        // them there.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateReportActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; the Context constructor
         * leaves both null, which sends startForResult to its activity or plain-start branch.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateReportActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so that it, not the activity, receives the result.
            super(fragment.getActivity(), CreateReportActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CreateReportActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tried in this order: support fragment, platform fragment, activity, then a plain start.
         * In the plain start no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so the caller can chain further calls
            // after launching.
            return new PostActivityStarter(context);
        }

    }

}
