/*
 * Sets up the first step of a foot measurement flow, where the user picks who is measured, which
 * sheet size is used and whether they measure alone or with help. onCreateView only inflates the
 * layout; configureView, which no code in this class calls, then finds the buttons, attaches
 * listeners, sets labels from FMGlobal.localeStrings and restores the saved choices through
 * syncWithPreferences. Each choice setter stores the value through PreferencesUtil and restyles
 * its group: the picked button turns white and checked, its siblings gray. The operator setters
 * also write the static SheetInfo.measurementType, which is state shared with other classes.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;
import de.jalnenix.bvmi.footmeasurement.activity.FMTakePhotoActivity;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.business.MeasureType;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo.SheetType;
import de.jalnenix.bvmi.footmeasurement.util.PreferencesUtil;

public class FMFrag_Step01_Welcome extends Fragment {
  /**
   * These button references stay null until configureView runs; the setters do not use them and
   * look their views up again by id.
   */
  private Button buttonSubjectToMeasurementMale = null;
  private Button buttonSubjectToMeasurementFemale = null;
  private Button buttonSubjectToMeasurementChild = null;
  
  private Button buttonSheetSizeDINA4 = null;
  private Button buttonSheetSizeDINA3 = null;
  
  private Button buttonOperatorSelf = null;
  private Button buttonOperatorPartner = null;

  private Button buttonStart = null;
  
  /**
   * Each listener is created along with the fragment and only forwards to a private setter, so a
   * click both stores the choice and restyles the group.
   */
  private OnClickListener onRadioButtonPersonMaleClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setSubjectToMeasurementMale();
    }
  };

  private OnClickListener onRadioButtonPersonFemaleClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setSubjectToMeasurementFemale();
    }
  };

  private OnClickListener onRadioButtonPersonChildClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setSubjectToMeasurementChild();
    }
  };

  private OnClickListener onRadioButtonSheetA4Clicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setDINA4();
    }
  };

  private OnClickListener onRadioButtonSheetA3Clicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setDINA3();
    }
  };

  private OnClickListener onRadioButtonOperatorSelfClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setSelf();
    }
  };
  
  private OnClickListener onRadioButtonOperatorWithhelpClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      FMFrag_Step01_Welcome.this.setPartner();
    }
  };

  /**
   * The intent carries no extras, so the choices made on this screen travel on only through what
   * the setters stored in preferences and in SheetInfo.measurementType.
   */
  private OnClickListener onButtonStartClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent (FMFrag_Step01_Welcome.this.getActivity(), FMTakePhotoActivity.class);
      FMFrag_Step01_Welcome.this.startActivity(intent);
    }
  };
 
  /**
   * The ViewPager argument is not used, and the fragment gets no arguments bundle, so nothing
   * survives a re-creation except what preferences hold.
   */
  public static final FMFrag_Step01_Welcome newInstance(ViewPager vp) {
    FMFrag_Step01_Welcome fragment = new FMFrag_Step01_Welcome();
    return fragment;
  }
  
  
  
  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery attaches the returned view itself; no
    // listeners or labels are set here.
    View view = inflater.inflate(R.layout.fmstep01_welcome, container, false);
    return view;
  }
  
  @Override
  public void onResume () {
    super.onResume();
  }

  public void onRestart() {
  }
  
  private void startStaticHelp() {}
  
  /**
   * Must run only after onCreateView has returned a view: getView() is dereferenced at once, so an
   * earlier call throws NullPointerException. Calling it twice rebinds the same listeners and
   * reapplies the same state.
   */
  public void configureView() {
    View view = this.getView();
    
    Resources rsrc = this.getResources();
    Drawable background = rsrc.getDrawable(R.drawable.fmimage_background);
    view.setBackgroundDrawable(background);
    
    
    
    // The field type is Button, but the setters cast these same ids to RadioButton, so each of
    // these layout views must be a RadioButton.
    this.buttonSubjectToMeasurementMale = (RadioButton) view.findViewById(R.id.fmstep01_welcome_person_radio_male);
    this.buttonSubjectToMeasurementMale.setOnClickListener(this.onRadioButtonPersonMaleClicked);
    // Labels come from the FMGlobal.localeStrings lookup by key and replace whatever text the
    // layout defines.
    String maleText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_male");
    this.buttonSubjectToMeasurementMale.setText(maleText);
    
    this.buttonSubjectToMeasurementFemale = (Button) view.findViewById(R.id.fmstep01_welcome_person_radio_female);
    this.buttonSubjectToMeasurementFemale.setOnClickListener(this.onRadioButtonPersonFemaleClicked);
    String femaleText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_female");
    this.buttonSubjectToMeasurementFemale.setText(femaleText);
    
    this.buttonSubjectToMeasurementChild = (Button) view.findViewById(R.id.fmstep01_welcome_person_radio_child);
    this.buttonSubjectToMeasurementChild.setOnClickListener(this.onRadioButtonPersonChildClicked);
    String childText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_child");
    this.buttonSubjectToMeasurementChild.setText(childText);
    
    
    
    
    this.buttonSheetSizeDINA4 = (Button) view.findViewById(R.id.fmstep01_welcome_sheet_radio_dina4);
    this.buttonSheetSizeDINA4.setOnClickListener(this.onRadioButtonSheetA4Clicked);
    String dina4Text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesheetsize_button_DINA4");
    this.buttonSheetSizeDINA4.setText(dina4Text);
    
    this.buttonSheetSizeDINA3 = (Button) view.findViewById(R.id.fmstep01_welcome_sheet_radio_dina3);
    this.buttonSheetSizeDINA3.setOnClickListener(this.onRadioButtonSheetA3Clicked);
    String dina3Text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_choosesheetsize_button_DINA3");
    this.buttonSheetSizeDINA3.setText(dina3Text);
    
    
    // The operator buttons use ids under the sheet_radio prefix even though they form their own
    // group, separate from the two sheet sizes.
    this.buttonOperatorSelf = (Button) view.findViewById(R.id.fmstep01_welcome_sheet_radio_self);
    this.buttonOperatorSelf.setOnClickListener(this.onRadioButtonOperatorSelfClicked);
    String selfText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_chooseoperator_button_self");
    this.buttonOperatorSelf.setText(selfText);
    
    this.buttonOperatorPartner = (Button) view.findViewById(R.id.fmstep01_welcome_sheet_radio_withhelp);
    this.buttonOperatorPartner.setOnClickListener(this.onRadioButtonOperatorWithhelpClicked);
    String withhelpText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_chooseoperator_button_withhelp");
    this.buttonOperatorPartner.setText(withhelpText);
    
    
    
    this.buttonStart = (Button) view.findViewById(R.id.fmstep01_welcome_button_start);
    this.buttonStart.setOnClickListener(this.onButtonStartClicked);
    String startText = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_button_start_title");
    this.buttonStart.setText(startText);
    

    // Runs last so every view is already found; each setter it triggers calls getView() and
    // findViewById again.
    this.syncWithPreferences();
  }

  
  /**
   * Stores the choice before touching views. For example, after a Female click the female button
   * is white and checked while male and child turn gray. When syncWithPreferences calls this, it
   * writes back the value it just read.
   */
  private void setSubjectToMeasurementMale() {
    PreferencesUtil.setGender(this.getActivity(), Gender.Male);
    View rootView = this.getView();
    RadioButton radioButtonMale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_male);
    radioButtonMale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    // Only the chosen button's checked state is set here; this method changes just the text color
    // of the other two buttons.
    radioButtonMale.setChecked(true);
    RadioButton radioButtonFemale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_female);
    radioButtonFemale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
    RadioButton radioButtonChild = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_child);
    radioButtonChild.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
  }
  
  /**
   * Same steps as the male setter, with Female stored and the female button highlighted.
   */
  private void setSubjectToMeasurementFemale() {
    PreferencesUtil.setGender(this.getActivity(), Gender.Female);
    View rootView = this.getView();
    RadioButton radioButtonFemale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_female);
    radioButtonFemale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonFemale.setChecked(true);
    RadioButton radioButtonMale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_male);
    radioButtonMale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
    RadioButton radioButtonChild = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_child);
    radioButtonChild.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
  }

  /**
   * Same steps again, for Child.
   */
  private void setSubjectToMeasurementChild() {
    PreferencesUtil.setGender(this.getActivity(),Gender.Child);
    View rootView = this.getView();
    RadioButton radioButtonChild = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_child);
    radioButtonChild.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonChild.setChecked(true);
    RadioButton radioButtonMale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_male);
    radioButtonMale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
    RadioButton radioButtonFemale = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_person_radio_female);
    radioButtonFemale.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
  }
  
  
  /**
   * The sheet group has only two buttons, so picking A4 grays just the A3 button; the saved
   * SheetType is what the rest of the program can read back.
   */
  private void setDINA4() {
    PreferencesUtil.setSheetType(this.getActivity(), SheetType.DINA4);
    View rootView = this.getView();
    RadioButton radioButtonDINA4 = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_dina4);
    radioButtonDINA4.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonDINA4.setChecked(true);
    RadioButton radioButtonDINA3 = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_dina3);
    radioButtonDINA3.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
  }

  /**
   * Mirror of setDINA4: stores DINA3, then highlights the A3 button and grays the A4 button.
   */
  private void setDINA3() {
    PreferencesUtil.setSheetType(this.getActivity(), SheetType.DINA3);
    View rootView = this.getView();
    RadioButton radioButtonDINA3 = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_dina3);
    radioButtonDINA3.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonDINA3.setChecked(true);
    RadioButton radioButtonDINA4 = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_dina4);
    radioButtonDINA4.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
  }
  

  /**
   * Besides the preference, this keeps the static SheetInfo.measurementType in step, so both hold
   * OWN after a click.
   */
  private void setSelf() {
    PreferencesUtil.setMeasureType(this.getActivity(),MeasureType.OWN);
    View rootView = this.getView();
    RadioButton radioButtonSelf = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_self);
    radioButtonSelf.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonSelf.setChecked(true);
    RadioButton radioButtonWithhelp = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_withhelp);
    radioButtonWithhelp.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
    // Written after the view update, so if the view lookup throws, the preference is already saved
    // but the static field is not.
    SheetInfo.measurementType = MeasureType.OWN;
  }

  

  /**
   * Mirror of setSelf for measuring with a helper: stores FOREIGN in both places and highlights
   * the withhelp button.
   */
  private void setPartner() {
    PreferencesUtil.setMeasureType(this.getActivity(),MeasureType.FOREIGN);
    View rootView = this.getView();
    RadioButton radioButtonWithhelp = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_withhelp);
    radioButtonWithhelp.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_white));
    radioButtonWithhelp.setChecked(true);
    RadioButton radioButtonSelf = (RadioButton) rootView.findViewById(R.id.fmstep01_welcome_sheet_radio_self);
    radioButtonSelf.setTextColor(this.getResources().getColor(R.color.fmcolor_dm_gray));
    SheetInfo.measurementType = MeasureType.FOREIGN;
  }
  
  
  /**
   * Three independent switches, one per group; a default branch leaves that group as the layout
   * defined it. If a getter returned null, the enum switch would throw NullPointerException before
   * any later group is restored.
   */
  public void syncWithPreferences() {
    switch (PreferencesUtil.getGender(this.getActivity())) {
      case Male:
        this.setSubjectToMeasurementMale();
        break;
      case Female:
        this.setSubjectToMeasurementFemale();
        break;        
      case Child:
        this.setSubjectToMeasurementChild();
        break;
      default:
      break;
    }
    
    // A saved DINA3 calls setDINA3, which checks the A3 button and grays A4, and the same for
    // DINA4.
    switch (PreferencesUtil.getSheetType(this.getActivity())) {
      case DINA3:
        this.setDINA3();
        break;
      case DINA4:
        this.setDINA4();
        break;
      default:
      break;
    }
    
    // Restoring the operator also refreshes SheetInfo.measurementType, so after configureView the
    // static field matches the stored preference whenever a value was saved.
    switch (PreferencesUtil.getMeasureType(this.getActivity())) {
      case OWN:
        this.setSelf();
        break;
      case FOREIGN:
        this.setPartner();
        break;
      default:
      break;
    } 
  }
  
}
