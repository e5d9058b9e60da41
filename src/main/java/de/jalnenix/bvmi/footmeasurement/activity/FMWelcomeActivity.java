/*
 * Builds the first measurement screen. It places a selection fragment two thirds of the display
 * wide, and a video fragment and a help fragment that each get a third of the width. The selection
 * width comes from display metrics, so onCreate sets it at once. Everything that depends on the
 * root view's height waits for a global layout listener kept in FMGlobal.globalListenerHelp. That
 * listener records FMGlobal.viewHeight, splits it between video and help and among four option
 * areas, and fills and scales the texts, images and buttons using FMGlobal.localeStrings,
 * delta_text, delta_image and scale.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.ui.FMFrag_Step01_Help;
import de.jalnenix.bvmi.footmeasurement.ui.FMFrag_Step01_Video;
import de.jalnenix.bvmi.footmeasurement.ui.FMFrag_Step01_Welcome;

public class FMWelcomeActivity extends Activity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmactivity_welcome);


        // The listener is only created and registered while the observer is alive. If it is not
        // alive, none of the height-based sizing or texts below are applied, but the selection
        // fragment at the end of onCreate is still sized.
        if (findViewById(R.id.fm_activity_welcome).getViewTreeObserver().isAlive()) {
            // it is useful to get layout information (size)
            FMGlobal.globalListenerHelp = new ViewTreeObserver.OnGlobalLayoutListener() {
                // The listener is kept in FMGlobal.globalListenerHelp. FMFrag_Step01_Help.configureView,
                // called below, removes it and clears the field, so it runs after the first layout only.
                @Override
                public void onGlobalLayout() {


                    // The height is read inside the layout callback because a view's height is
                    // only known once it has been laid out; it is stored globally so later code
                    // can reuse it.
                    FMGlobal.viewHeight = findViewById(R.id.fm_activity_welcome).getHeight();


                    DisplayMetrics metrics = getResources().getDisplayMetrics();

                    // size the Video
                    double width;
                    RelativeLayout.LayoutParams params_vid = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A third of the display width, truncated by the int cast; for example 1920 px
                    // gives 640 px for both video and help, alongside the 1280 px selection
                    // fragment.
                    width = metrics.widthPixels/3.0;
                    params_vid.width = (int)width;
                    // Video takes 3/10 and help 7/10 of the measured height; with viewHeight 1200
                    // that is 360 and 840 px, which add up to the full height.
                    params_vid.height = (int)(FMGlobal.viewHeight*3.0/10.0);
                    FMFrag_Step01_Video fragment_vid = (FMFrag_Step01_Video) getFragmentManager().findFragmentById(R.id.fragment2);
                    fragment_vid.getView().setLayoutParams(params_vid);
                    fragment_vid.configureView();



                    // size the Help
                    RelativeLayout.LayoutParams params_help = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    width = metrics.widthPixels/3.0;
                    params_help.width = (int)width;
                    params_help.height = (int)(FMGlobal.viewHeight*7.0/10.0);
                    FMFrag_Step01_Help fragment_help = (FMFrag_Step01_Help) getFragmentManager().findFragmentById(R.id.fragment3);
                    fragment_help.getView().setLayoutParams(params_help);
                    // Help is configured after its new size is set, following the same order as
                    // the video fragment above.
                    fragment_help.configureView();


                    // set sizes of 4 areas

                    // total height is /4.0
                    double quarter_height = FMGlobal.viewHeight/4.0;
                    // inner is /20
                    double twentieth_height = FMGlobal.viewHeight/20.0;


                    // welcome
                    LinearLayout.LayoutParams paramsll1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
                    paramsll1.height = (int)(quarter_height-2*twentieth_height);
                    LinearLayout ll1 = (LinearLayout)findViewById(R.id.fmstep01_welcome_linear_layout);
                    ll1.setLayoutParams(paramsll1);


                    // subject
                    LinearLayout.LayoutParams paramsll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
                    paramsll2.height = (int)(quarter_height);
                    LinearLayout ll2 = (LinearLayout)findViewById(R.id.fmstep01_welcome_person_linear_layout);
                    ll2.setLayoutParams(paramsll2);


                    // sheet size
                    LinearLayout.LayoutParams paramsll3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
                    paramsll3.height = (int)(quarter_height);
                    LinearLayout ll3 = (LinearLayout)findViewById(R.id.fmstep01_welcome_sheet_linear_layout);
                    ll3.setLayoutParams(paramsll3);

                    // Operator
                    LinearLayout.LayoutParams paramsll4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
                    paramsll4.height = (int)(quarter_height + 2*twentieth_height);
                    LinearLayout ll4 = (LinearLayout)findViewById(R.id.fmstep01_welcome_operator_linear_layout);
                    ll4.setLayoutParams(paramsll4);






                    // write text
                    String theText;

                    // FIRST Area
                    TextView textView = (TextView) findViewById(R.id.fmstep01_welcome_textView_title);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_welcome_title");
                    textView.setText(theText);
                    // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX and
                    // FMGlobal.delta_text is added as a pixel offset on top of the resource size.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_heading)+FMGlobal.delta_text);

                    TextView textView1 = (TextView) findViewById(R.id.fmstep01_welcome_textView_info);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_welcome_label_info");
                    textView1.setText(theText);
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);



                    // SECOND Area
                    // subject
                    ImageView imageView1 = (ImageView) findViewById(R.id.fmstep01_welcome_person_image_view);
                    // Each image gets a square minimum size of (delta_image + 80) times scale; for
                    // example delta_image 0 and scale 2.0 give 160 px on both sides. The sheet and
                    // operator images below use the same formula.
                    imageView1.setMinimumHeight((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));
                    imageView1.setMinimumWidth((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));

                    TextView textView2 = (TextView) findViewById(R.id.fmstep01_welcome_textView_person_title);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_title");
                    textView2.setText(theText);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_title)+FMGlobal.delta_text);



                    TextView textView3 = (TextView) findViewById(R.id.fmstep01_welcome_textView_person_info);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_info_new");
                    textView3.setText(theText);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);


                    // The choice buttons only get their text size here, from the info dimension
                    // plus delta_text; their labels are not set in this method.
                    Button buttonSubjectToMeasurementMale = (Button) findViewById(R.id.fmstep01_welcome_person_radio_male);
                    buttonSubjectToMeasurementMale.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);

                    Button buttonSubjectToMeasurementFemale = (Button) findViewById(R.id.fmstep01_welcome_person_radio_female);
                    buttonSubjectToMeasurementFemale.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);

                    Button buttonSubjectToMeasurementChild = (Button) findViewById(R.id.fmstep01_welcome_person_radio_child);
                    buttonSubjectToMeasurementChild.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);




                    // THIRD Area
                    // sheet size

                    ImageView imageView2 = (ImageView) findViewById(R.id.fmstep01_welcome_sheet_image_view);
                    imageView2.setMinimumHeight((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));
                    imageView2.setMinimumWidth((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));


                    TextView textView4 = (TextView) findViewById(R.id.fmstep01_welcome_textView_sheet_title);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesheetsize_label_title");
                    textView4.setText(theText);
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_title)+FMGlobal.delta_text);


                    TextView textView5 = (TextView) findViewById(R.id.fmstep01_welcome_textView_sheet_info);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesheetsize_label_info_new");
                    textView5.setText(theText);
                    textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);


                    Button buttonSheetSizeDINA4 = (Button) findViewById(R.id.fmstep01_welcome_sheet_radio_dina4);
                    buttonSheetSizeDINA4.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);

                    Button buttonSheetSizeDINA3 = (Button) findViewById(R.id.fmstep01_welcome_sheet_radio_dina3);
                    buttonSheetSizeDINA3.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);



                    // FOURTH Area
                    // who operates


                    ImageView imageView3 = (ImageView) findViewById(R.id.fmstep01_welcome_operator_image_view);

                    imageView3.setMinimumHeight((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));
                    imageView3.setMinimumWidth((int)((FMGlobal.delta_image + 80)*FMGlobal.scale));

                    TextView textView6 = (TextView) findViewById(R.id.fmstep01_welcome_textView_operator_title);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_chooseoperator_label_title");
                    textView6.setText(theText);
                    textView6.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_title)+FMGlobal.delta_text);


                    TextView textView7 = (TextView) findViewById(R.id.fmstep01_welcome_textView_operator_info);
                    theText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_chooseoperator_label_info");
                    textView7.setText(theText);
                    textView7.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);


                    Button buttonOperatorSelf = (Button) findViewById(R.id.fmstep01_welcome_sheet_radio_self);
                    buttonOperatorSelf.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);

                    Button buttonOperatorPartner = (Button) findViewById(R.id.fmstep01_welcome_sheet_radio_withhelp);
                    buttonOperatorPartner.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fmTextSize_info)+FMGlobal.delta_text);








                }
            };


            // The callback fires only on a later layout pass, so it runs after onCreate has
            // finished, including the selection fragment setup below.
            findViewById(R.id.fm_activity_welcome).getViewTreeObserver().addOnGlobalLayoutListener(FMGlobal.globalListenerHelp);

        }




        // The display metrics are available before layout, so unlike the video and help sizing
        // this part does not wait for the listener.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // make a 2/3 view for select person, measurement sheet, operating person
        double width =metrics.widthPixels*2.0/3.0;

        RelativeLayout.LayoutParams params_sel = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params_sel.width = (int)width;
        FMFrag_Step01_Welcome fragment_sel = (FMFrag_Step01_Welcome) getFragmentManager().findFragmentById(R.id.fragment1);
        fragment_sel.getView().setLayoutParams(params_sel);
        // configureView is called after the fragment's view has its new width, mirroring the order
        // used for the other fragments.
        fragment_sel.configureView();



    }


}
