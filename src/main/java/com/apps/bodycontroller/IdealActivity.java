/*
 * A screen that estimates an ideal body weight from height, age and sex, and can store the result
 * as the user's target weight. Height is entered through a seek bar, plus/minus buttons or one or
 * two text boxes, and each path funnels into heightProgress; AlignProgressHeight and the seek bar
 * listener keep the seek bar and the boxes in step. The unit spinners convert the current values
 * from the unit held in Pref to the newly picked one and then store the new unit. The menu action
 * checks the inputs, runs CalcIdeal, shows the weight on a read-only weight ruler and saves
 * height, sex and age back to Pref.
 */
package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.calculate.CalcIdeal;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.unitMeasure.SeekBarConverter;
import com.apps.utility.Pref;

public class IdealActivity extends Fragment{

	DrawerLayout sideNavigationView;
	ListView sideListView;
	ActionBarDrawerToggle mDrawerToggle;
	String[] sideItems;
	DatabaseConnector database;
	Formatter objFormat=null;
	Converter objConv = null;
	Pref objPref = null;
	SeekBarConverter objSeekConverter = null;
	/**
	 * These flags let the first selection callback of each spinner only clear the flag; later
	 * callbacks also write the chosen unit to Pref.
	 */
	boolean isFirstUnitHeightSelected=true;
	boolean isFirstUnitweightSelected=true;
	//IMMAGINI
	ImageButton btnTarget; 
	ProgressBar progressBar;
    String lastPhotoPath=null;
    int lastPhotoRotate = 0;
    
    Intent data = new Intent();

    CalcIdeal objCalc = null;
	
    ScrollView mainScrollView= null;
	//RULER - HEIGHT
	private RelativeLayout heightTextSection= null;
	private EditText txtRuler= null;
	private EditText txtRulerUS= null; 
	ImageButton btnHeightMinus = null;
	ImageButton btnHeightPlus= null;
	private RelativeLayout heightRulerSection= null;
	private SeekBar heightSeekBar= null;
	Spinner cmbMisuraHeight= null;
	/**
	 * Seek bar positions hold tenths, so this equals progress / 10: for example, progress 1755
	 * gives 175.5.
	 */
	float heightProgress=0;
	
	//RULER - WEIGHT
	private RelativeLayout weightRulerSection= null;
	private SeekBar weightSeekBar= null;
	Spinner cmbMisuraWeight= null;
	/**
	 * Same tenths scale as heightProgress; it is set from txtPeso and read by the target button
	 * and the weight spinner.
	 */
	float weightProgress=0;
	
	//ETA
	private RelativeLayout etaTextSection= null;
	private EditText txtEta= null;
	ImageButton btnEtaMinus = null;
	ImageButton btnEtaPlus= null;
	
	private RadioButton radioUomo= null; 
	private RadioButton radioDonna= null;
	
	private TextView txtPeso= null;
	private ImageButton btnHelp = null;
	
	///////////////////////////////////////
	// EVENTI
	///////////////////////////////////////	

	View.OnClickListener OnHelpClickListener = new View.OnClickListener() {
		// Shows the help text in a dialog built from the help layout; the Close button has an
		// empty handler, so pressing it only dismisses the dialog.
		public void onClick(View v) {
			LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // prepare the custom zoomDialog
			 View viewZoom = li.inflate(R.layout.help, null);
			 
			 TextView txtInfo = (TextView)viewZoom.findViewById(R.id.textView1);
			 AlertDialog.Builder zoomDialog = new AlertDialog.Builder(getActivity());
			 zoomDialog.setView(viewZoom);
			 txtInfo.setText(getString(R.string.helpIdeal));
			 
			 zoomDialog.setNegativeButton(R.string.close,
		    	        new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int which) {
		    	            }
		    	        });
			 zoomDialog.show();
		}
	};
	
	
	 View.OnClickListener onTargetClickListener = new View.OnClickListener() {         
         public void onClick(View v)
         {
        	 // weightProgress is in the weight unit stored in Pref, so it is converted to kg
        	 // before it is saved as the ideal weight.
        	 objPref.SetIdealWeight(objConv.ConvertWeight(weightProgress, objPref.GetWeightMeasureUnit(), "kg"));
        	 Toast.makeText(getActivity(),R.string.obiettivoAggiornato,Toast.LENGTH_SHORT).show();

         }
     };
	
     //RULER - HEIGHT
    TextWatcher onHeightValueChanged = new TextWatcher() {	
		// Any edit of the main height box re-reads both boxes into heightProgress and the seek
		// bar.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

				AlignProgressHeight();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {}};
	
	 /**
	  * The feet box gets the same treatment, because in ft+in mode the height depends on both
	  * boxes.
	  */
	 TextWatcher onHeightUSValueChanged = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				AlignProgressHeight();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {}};
	
	
	/**
	 * When the main height box loses focus, its value is capped at the seek bar maximum and, in
	 * ft+in mode, the feet and inches are rebalanced.
	 */
	View.OnFocusChangeListener onHeightTextListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) 
		{
			if(!hasFocus){
				try{
					// Both boxes are added into one total and then split again, so an inches value
					// past one foot moves its surplus into the feet box.
					if(objPref.GetLengthMeasureUnit().equals("ft+in")){
						if(txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0){
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
							// The cap is getMax()/10 because progress is in tenths: a maximum of
							// 2500 caps the height at 250.0.
							if(inch > heightSeekBar.getMax()/10.0F){
								float feet =  Converter.InchToFeet((heightSeekBar.getMax()/10.0F)) ;
								txtRulerUS.setText(Integer.toString((int)feet)); 
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
							}else{
								float feet =  Converter.InchToFeet(inch) ;
								txtRulerUS.setText(Integer.toString((int)feet)); 
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
							}
						}
					}else{
						// In single-box units, only a value above the maximum is rewritten; an
						// empty box is left as is.
						if(txtRuler.getText().length() > 0 && Float.parseFloat(txtRuler.getText().toString().replace(",", ".")) > heightSeekBar.getMax()/10.0F){
							txtRuler.setText(objFormat.NormalizeHeight(heightSeekBar.getMax()/10.0F));						
						}
					}
				}catch(NumberFormatException ex){
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				AlignProgressHeight();			
			}
		}
	};
	
	/**
	 * Same rebalancing as onHeightTextListener, but triggered when the feet box loses focus.
	 */
	View.OnFocusChangeListener onHeightUSTextListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) 
		{
			if(!hasFocus){
				try{
					if(objPref.GetLengthMeasureUnit().equals("ft+in")){
						
						// An emptied feet box becomes "0". Its watcher is detached during setText,
						// so no realign runs on a half-set pair; the one after the try still runs.
						if(txtRulerUS.getText().length() == 0){
							txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
							txtRulerUS.setText("0");
							txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
							
						}else if(txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0){
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
							if(inch > heightSeekBar.getMax()/10.0F){
								float feet =  Converter.InchToFeet((heightSeekBar.getMax()/10.0F)) ;
								txtRulerUS.setText(Integer.toString((int)feet)); 
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
							}else{
								float feet =  Converter.InchToFeet(inch) ;
								txtRulerUS.setText(Integer.toString((int)feet)); 
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
							}
						}
					}
				}catch(NumberFormatException ex){
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				AlignProgressHeight();			
			}
		}
	};
	
	
	View.OnClickListener onMinusPlusHeightClickListener = new View.OnClickListener() {         
        public void onClick(View v)
        {
        	// The height buttons step heightProgress through Converter and write the result back
        	// to the text boxes. Those writes fire the text watchers, and AlignProgressHeight
        	// below then moves the seek bar.
        	if(v.equals(btnHeightMinus)){
        		if(objPref.GetLengthMeasureUnit().equals("ft+in")){
        			// In ft+in mode the new total is split: the whole part of InchToFeet goes to
        			// the feet box, and the fraction, turned back by FeetToInch, goes to the main
        			// box.
        			float newValue=objConv.SetHeightUnitDecrement(heightProgress); 
            		float feet =  Converter.InchToFeet(newValue) ;
            		txtRulerUS.setText(Integer.toString((int)feet)); 
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
        		}else{
        			txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitDecrement(heightProgress)));
        		}
        	}else{
        		if(objPref.GetLengthMeasureUnit().equals("ft+in")){
        			// The increment gets the seek bar maximum in whole units, so the step can
        			// respect the upper bound.
        			float newValue=objConv.SetHeightUnitIncrement(heightProgress,heightSeekBar.getMax()/10); 
            		float feet =  Converter.InchToFeet(newValue) ;
            		txtRulerUS.setText(Integer.toString((int)feet)); 
            		txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
        		}else{
        			txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitIncrement(heightProgress,heightSeekBar.getMax()/10)));
        		}		
        	}
        	// A button press yields a valid height, so any "empty" error left by the menu check is
        	// cleared.
        	txtRuler.setError(null);
			AlignProgressHeight();
        }
	};
	
	SeekBar.OnSeekBarChangeListener onHeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) { }
					public void onStartTrackingTouch(SeekBar seekBar) { }
			
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// The seek bar is the source here; its tenths are turned into the height
						// value.
						heightProgress = (float)progress/10;
						// Watchers are detached while the boxes are rewritten. Otherwise each
						// setText would call AlignProgressHeight, which would set the progress
						// again from the rounded text.
						txtRuler.removeTextChangedListener(onHeightValueChanged);
						txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
						if (objPref.GetLengthMeasureUnit().equals("ft+in")){
							float feet =  Converter.InchToFeet(heightProgress) ;
							txtRulerUS.setText(Integer.toString((int)feet)); 
							
							txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
							
						}else
							txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
						txtRuler.addTextChangedListener(onHeightValueChanged);
						txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
					}
	};
	
	
	
	public AdapterView.OnItemSelectedListener onCmbHeightChangeListener = new AdapterView.OnItemSelectedListener() {
	    // Picking a length unit first converts heightProgress from the old unit stored in Pref to
	    // the new one. That is why the conversion runs before SetLengthMeasureUnit: once Pref is
	    // updated, the old unit is gone.
	    @Override
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    	//conversione ruler adatta
	    	
        	float newProgress = objConv.ConvertHeight(heightProgress,objPref.GetLengthMeasureUnit(),cmbMisuraHeight.getAdapter().getItem(arg2).toString());
        	
        	// The feet box is shown only for ft+in; other units use the main box alone.
        	if (cmbMisuraHeight.getAdapter().getItem(arg2).toString().equals("ft+in"))
    		{
    			//ABILITA SECONDA CASELLA
				txtRulerUS.setVisibility(View.VISIBLE);

			}else{
				txtRulerUS.setVisibility(View.GONE);
			}
	    	//setto le preferenze ma non al primo avvio
	    	if(isFirstUnitHeightSelected) isFirstUnitHeightSelected=false; else objPref.SetLengthMeasureUnit(cmbMisuraHeight.getAdapter().getItem(arg2).toString());
        	
	    	// AdjustHeightSeekBar receives the converted height, and its return value becomes the
	    	// new heightProgress used to refill the boxes.
	    	heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, newProgress);
	    	
	    	// Boxes are refilled without watchers so the value just set by AdjustHeightSeekBar is
	    	// not read back through text rounding.
	    	txtRuler.removeTextChangedListener(onHeightValueChanged);
	    	txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
	    	if(!cmbMisuraHeight.getAdapter().getItem(arg2).toString().equals("ft+in")){
	    		 txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
	    	}else{
	    		float feet =  Converter.InchToFeet(heightProgress) ;
				txtRulerUS.setText(Integer.toString((int)feet)); 
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
				
		 	}
	     	txtRuler.addTextChangedListener(onHeightValueChanged);
	     	txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	};
	
	
	
	//ETA
	View.OnClickListener onMinusPlusEtaClickListener = new View.OnClickListener() {         
        public void onClick(View v)
        {
        	if(v.equals(btnEtaMinus)){
        		if(txtEta.getText().length()>0){
        			if(Integer.parseInt(txtEta.getText().toString()) > 0)  
        				txtEta.setText(Integer.toString((Integer.parseInt(txtEta.getText().toString()) - 1)));
        			else
        				txtEta.setText("0");
        		}
        	}else{
        		if(txtEta.getText().length()>0){
        			txtEta.setText(Integer.toString((Integer.parseInt(txtEta.getText().toString()) + 1)));
        		}else{
        			txtEta.setText("0");
        		}	
        	}
        	txtEta.setError(null);
        }
	};
	//RULER - WEIGHT
	public AdapterView.OnItemSelectedListener onCmbWeightChangeListener = new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    	// Same order as the height spinner: convert weightProgress from the stored unit to the
	    	// picked unit, then store the unit except on the first callback.
	    	float newProgress = objConv.ConvertWeight(weightProgress,objPref.GetWeightMeasureUnit(),cmbMisuraWeight.getAdapter().getItem(arg2).toString());
        	
	    	//setto le preferenze ma non al primo avvio
	    	if(isFirstUnitweightSelected) isFirstUnitweightSelected=false; else objPref.SetWeightMeasureUnit(cmbMisuraWeight.getAdapter().getItem(arg2).toString());
        	
	    	//conversione ruler adatta
	    	weightProgress = objSeekConverter.AdjustWeightSeekBar(getActivity(), weightRulerSection, weightSeekBar, newProgress);
	    	
	    	// The weight text is refreshed from the adjusted value, so txtPeso and the ruler show
	    	// the same number.
	    	txtPeso.setText(objFormat.NormalizeWeight(weightProgress));
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	};
	
	
	/** Called when the fragment is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
       	// With no container, no layout is inflated and the method returns null, so none of the
       	// fields below are set.
       	super .onCreateView(inflater, container, savedInstanceState);
       	
       	
    	RelativeLayout view = null;
    	
    	if (container == null)
		{           
            view = null;
		}	
		else
		{
			view = (RelativeLayout) inflater.inflate(R.layout.activity_ideal, container, false);               
			mainScrollView= (ScrollView) view.findViewById(R.id.mainScrollView);
			
			heightRulerSection = (RelativeLayout) view.findViewById(R.id.rulerHeight);
			heightSeekBar = (SeekBar)heightRulerSection.findViewById(R.id.bar_height);
			heightTextSection = (RelativeLayout) view.findViewById(R.id.heightUpDown);
			txtRuler = (EditText)heightTextSection.findViewById(R.id.txtValue);
			txtRulerUS = (EditText)heightTextSection.findViewById(R.id.txtValueUS);
			btnHeightMinus = (ImageButton)heightTextSection.findViewById(R.id.btnMinus);
			btnHeightPlus = (ImageButton)heightTextSection.findViewById(R.id.btnPlus);
			cmbMisuraHeight = (Spinner)view.findViewById(R.id.spinnerHeight);
			progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			// The target button is wired here; _ElabStart makes it visible.
			btnTarget = (ImageButton)view.findViewById(R.id.btnTarget);btnTarget.setOnClickListener(onTargetClickListener);
			btnEtaMinus = (ImageButton)view.findViewById(R.id.btnMinusEta);
			btnEtaPlus = (ImageButton)view.findViewById(R.id.btnPlusEta);
			txtEta = (EditText)view.findViewById(R.id.txtValueEta);
			
			btnEtaMinus.setOnClickListener(onMinusPlusEtaClickListener);
			btnEtaPlus.setOnClickListener(onMinusPlusEtaClickListener);
			
			btnHelp = (ImageButton)view.findViewById(R.id.btnHelp);
			btnHelp.setOnClickListener(OnHelpClickListener);
			
			txtPeso = (TextView) view.findViewById(R.id.txtPeso);
			radioUomo = (RadioButton) view.findViewById(R.id.radioUomo);
			radioDonna = (RadioButton) view.findViewById(R.id.radioDonna);
			
			// The weight ruler only displays values: its seek bar is disabled, has no change
			// listener, and only AlignProgressWeight moves it.
			weightRulerSection = (RelativeLayout) view.findViewById(R.id.rulerWeight);
			weightSeekBar = (SeekBar)weightRulerSection.findViewById(R.id.bar_weight);
			cmbMisuraWeight = (Spinner)view.findViewById(R.id.spinnerWeight);
			
			//disable weight seekbar
			weightSeekBar.setEnabled(false);
			
			
			btnHeightMinus.setOnClickListener(onMinusPlusHeightClickListener);
			btnHeightPlus.setOnClickListener(onMinusPlusHeightClickListener);
			
			// Spinner listeners are attached before the helper objects exist; their callbacks read
			// objPref and objConv, which are set further down in this method.
			cmbMisuraHeight.setOnItemSelectedListener(onCmbHeightChangeListener);
			cmbMisuraWeight.setOnItemSelectedListener(onCmbWeightChangeListener);

			//DATABASE
			database = new DatabaseConnector(getActivity());

			//ALTRO
			objFormat = new Formatter(getActivity());
			// These helpers must exist before _InitializeData, which reads units and values from
			// Pref and formats them.
			objConv = new Converter(getActivity());						
			objPref = new Pref(getActivity());
			objSeekConverter = new SeekBarConverter(getActivity());
			objCalc = new CalcIdeal(getActivity());
            getActivity().getActionBar().setIcon(R.drawable.bilancia);
            getActivity().getActionBar().setSubtitle(getString(R.string.ic_menu_peso));
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setHomeButtonEnabled(true);
            
			// Loads units, height, age and sex from Pref; onActivityResult runs it again after the
			// preferences screen returns.
			_InitializeData();
			
			//menu
		     setHasOptionsMenu(true);

		     // Scrolls to the top so the form opens at its first field.
		     mainScrollView.pageScroll(View.FOCUS_UP);
		}           

		return view;
    }
	
	
	
	/**
	 * Fills every input from Pref. It runs from onCreateView and again after the preferences
	 * screen returns.
	 */
	private void _InitializeData(){
		
		//CARICA CODE DA SharePreference
		int indexSelection = 0;
		// Finds the spinner entry whose text equals the stored unit; if none matches, index 0
		// stays selected.
		for(int i=0;i<cmbMisuraHeight.getAdapter().getCount();i++){
			if (cmbMisuraHeight.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
			     break;
			}
		}
		// setSelection leads to the spinner's onItemSelected callback, which converts and refills
		// the height ruler.
		cmbMisuraHeight.setSelection(indexSelection);

		// The ruler is adjusted with the current heightProgress, and the box is filled before the
		// listeners are attached, so this write triggers no realign.
		heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, heightProgress);
		txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
		
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
		txtRuler.setOnFocusChangeListener(onHeightTextListener);
		txtRulerUS.setOnFocusChangeListener(onHeightUSTextListener);
		// Removed first: a reload after the preferences runs this again, and a watcher added
		// twice would realign from half-updated boxes.
		txtRuler.removeTextChangedListener(onHeightValueChanged);
		txtRuler.addTextChangedListener(onHeightValueChanged);
		txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
		txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

		// The stored height is read in metres and converted to the unit in Pref. Since the
		// watchers are attached by now, each setText below updates heightProgress and the seek
		// bar.
		float storedHeight = objPref.GetMyHeightInMeter(Pref.DomainPref.calc); 
		storedHeight  = objConv.ConvertHeight(storedHeight ,"m",objPref.GetLengthMeasureUnit());  
		if (objPref.GetLengthMeasureUnit().equals("ft+in")){
			// A stored height above the ruler maximum is shown as the maximum, split into feet and
			// inches.
			if(storedHeight > objConv.GetLengthMax()/10.0F)
			{
				float feet =  Converter.InchToFeet((objConv.GetLengthMax()/10)) ;
				txtRulerUS.setText(Integer.toString((int)feet)); 
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
			}else
			{
				float feet =  Converter.InchToFeet(storedHeight) ;
				txtRulerUS.setText(Integer.toString((int)feet)); 
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int)feet)));
			}
		}else
			txtRuler.setText(objFormat.NormalizeHeight(storedHeight));
			
		
		// Same lookup for the weight unit, reusing indexSelection from the height search.
		for(int i=0;i<cmbMisuraWeight.getAdapter().getCount();i++){
			if (cmbMisuraWeight.getAdapter().getItem(i).toString().equals(objPref.GetWeightMeasureUnit())) {
				indexSelection = i;
			     break;
			}
		}
		cmbMisuraWeight.setSelection(indexSelection);
		// The result field starts as the default numeric text and weightProgress as 0, until
		// _ElabStart computes a weight.
		txtPeso.setText(getActivity().getString(R.string.default_numerico));
		weightProgress = 0;
		//eta
		txtEta.setText(Integer.toString(objPref.GetEta()));
		// The radio choice is set from the sex stored in Pref; anything other than man selects
		// woman.
		if (objPref.IsMan(Pref.DomainPref.calc)){
			radioUomo.setChecked(true);
		}else{
			radioDonna.setChecked(true);
		}
				
	}
	
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
		
		// An empty weight field is saved as the default numeric text, so the restore always finds
		// a string.
		if (txtPeso.getText().length() == 0){
			outState.putString("txtValue",getActivity().getString(R.string.default_numerico));
		}else{
			outState.putString("txtValue",txtPeso.getText().toString());
		}
		outState.putFloat("value",  weightProgress);
		
		// Age text shorter than two characters is saved as "0": for example, "9" is saved as "0".
		if (txtEta.getText().length() < 2) {
			outState.putString("txtEta","0");
		} else {
			outState.putString("txtEta",txtEta.getText().toString());
		}
	    super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Saved state overrides what _InitializeData loaded in onCreateView. AlignProgressWeight
		// then re-parses the restored text, so weightProgress ends up matching txtPeso.
		if(savedInstanceState!=null)
		{
			txtPeso.setText(savedInstanceState.getString("txtValue"));
			weightProgress = savedInstanceState.getFloat("value"); 
			txtEta.setText(savedInstanceState.getString("txtEta")); 
			AlignProgressWeight();
		}
	}
	
	@Override
	public void onResume()
	{
		// Focus moves to the result view and the keyboard is hidden, so no text box is being
		// edited when the screen shows.
		super .onResume();
		//CLEAR FOCUS AND REMOVE KEYBOARD
		txtPeso.requestFocus();
    	KeyboardUtil.hideKeyboard(getActivity());
	}
	
	@Override
  	public void onActivityResult(int requestCode, int resultCode, Intent data)
  	{
  		super.onActivityResult(requestCode, resultCode, data); 
  		switch (requestCode)
  		{
  		// The preferences' result reloads all fields from preferences.
  		case ListaPesoActivity.CODE_PREFERENCES:
  			_InitializeData();
            break;
  		}
  	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	    inflater.inflate(R.menu.bmi, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // handle item selection
		if (item.getItemId() == R.id.menu_go) {
			// The calculation runs only when the height is nonzero and the age text has at least
			// two characters; otherwise the failing fields are marked.
			if (heightProgress == 0 || txtEta.getText().length() < 2)
			{
				if (heightProgress == 0)
				{
					txtRuler.setError(getString(R.string.errorEmpty));
				}
				if (txtEta.getText().length() < 2)
				{
					txtEta.setError(getString(R.string.errorEmpty));
				}else if (txtEta.getText().toString().equals("0"))
				{
					txtEta.setError(getString(R.string.errorEmpty));
				}			
			}else{
				_ElabStart();
			}
		
		}
		
	    // The result of super is returned for every item, including menu_go.
	    return super.onOptionsItemSelected (item);
	}
	
	/**
	 * Runs the calculation, shows the result and saves the inputs. The progress bar is shown and
	 * hidden within this single synchronous call.
	 */
	private void _ElabStart()
	{
		txtRuler.setError(null);
		txtEta.setError(null);
		progressBar.setVisibility(View.VISIBLE);
		

		//CLEAR FOCUS AND REMOVE KEYBOARD
		txtPeso.requestFocus();
    	KeyboardUtil.hideKeyboard(getActivity());
    	mainScrollView.pageScroll(View.FOCUS_DOWN);

		// The height is converted from the unit shown in the spinner to metres, and CalcIdeal gets
		// metres, the age as an int and whether man is checked.
		float valuePeso = objCalc.CalcIdealWeight(objConv.ConvertHeight(heightProgress,cmbMisuraHeight.getSelectedItem().toString(),"m"),
											Integer.parseInt(txtEta.getText().toString())
											,radioUomo.isChecked());
		
		// The result is treated as kg and converted to the weight unit picked in the spinner
		// before it is formatted.
		txtPeso.setText(objFormat.NormalizeWeight(objConv.ConvertWeight(valuePeso, "kg", cmbMisuraWeight.getSelectedItem().toString())));

		btnTarget.setVisibility(View.VISIBLE);
		
		// Re-reads the formatted result so weightProgress and the disabled seek bar match the
		// text; the target button saves that value.
		AlignProgressWeight();
		// heightProgress holds the full height (feet included for ft+in)
		objPref.SetMyHeight(objConv.ConvertHeight(heightProgress,cmbMisuraHeight.getSelectedItem().toString(),"m"),Pref.DomainPref.calc);
		objPref.SetMan(radioUomo.isChecked(),Pref.DomainPref.calc);
		// The age is saved only when its box has text.
		if (txtEta.getText().length() > 0)
			objPref.SetEta(Integer.parseInt(txtEta.getText().toString()));
		
		progressBar.setVisibility(View.GONE);
		
	}
	
	
	//PROGRESS
	private void AlignProgressHeight(){
		
		// Builds the height from the boxes: the main box alone, or in ft+in mode the inches plus
		// FeetToInch of the whole-number feet box. Any parse failure, such as an empty box, gives
		// 0.
		float value=0;
		try{
			// A comma decimal separator is swapped for a dot, since Float.parseFloat accepts only
			// dots.
			value=Float.parseFloat((txtRuler.getText().toString().replace(',', '.')));
			if(objPref.GetLengthMeasureUnit().equals("ft+in")){
				int valueUS=Integer.parseInt(txtRulerUS.getText().toString());
				value += Converter.FeetToInch(valueUS);
			}
		}catch(Exception ex)
		{value=0;}
		heightProgress = value;
		// The seek bar listener is detached while the progress is set, so onProgressChanged does
		// not rewrite the boxes being edited; for example, 175.5 becomes progress 1755.
		heightSeekBar.setOnSeekBarChangeListener(null);
		heightSeekBar.setProgress((int) (value*10));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
		
	}
	
	private void AlignProgressWeight(){
		
		// Parses the displayed weight into weightProgress; text that is not a number gives 0.
		float value=0;
		try{
			value=Float.parseFloat((txtPeso.getText().toString().replace(',', '.')));
		}catch(Exception ex)
		{value=0;}
		weightProgress = value;
		// No change listener is attached to the weight seek bar, so it is moved here directly.
		weightSeekBar.setProgress((int) (value*10));
	}




}
