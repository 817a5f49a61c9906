/*
 * Runs a BMI calculator screen as a Fragment: the user sets a height and a weight, then the go
 * menu action computes the BMI, its description, a result image and an ideal weight range. The
 * height and weight each have an edit box, minus/plus buttons, a seek bar and a unit spinner. All
 * of these feed two shared values, heightProgress and weightProgress, which are kept in the
 * currently selected unit. Each seek bar holds ten times its value. The text watchers parse the
 * boxes back into these values through AlignProgressHeight and AlignProgressWeight, and listeners
 * are detached around programmatic writes so the controls do not loop into each other. Stored
 * height and weight are read from Pref in metres and kilograms by _InitializeData and written back
 * by _ElabStart.
 */
package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.calculate.CalcBMI;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.unitMeasure.SeekBarConverter;
import com.apps.utility.Pref;

/**
 * The views, helper objects and listeners are wired in onCreateView, and the boxes are filled from
 * the preferences by _InitializeData, which runs again when the preferences screen returns.
 */
public class BmiActivity extends Fragment
{
	private static final String JPEG_FILE_PREFIX = "BC_";
	private static final String JPEG_FILE_SUFFIX = "MEASURE";

	DrawerLayout sideNavigationView;
	ListView sideListView;
	String[] sideItems;

	ProgressBar progressBar;
	DatabaseConnector database;

	Formatter objFormat = null;
	Converter objConv = null;
	Pref objPref = null;
	SeekBarConverter objSeekConverter = null;

	/**
	 * These are true until each spinner's first selection event, which comes from the setup in
	 * _InitializeData; that event must not write the unit back to the preferences.
	 */
	boolean isFirstUnitHeightSelected = true;
	boolean isFirstUnitweightSelected = true;

	String lastPhotoPath = null;
	int lastPhotoRotate = 0;
	Intent data = new Intent();

	CalcBMI objCalc = null;

	ScrollView mainScrollView = null;

	// ALTEZZA
	private RelativeLayout heightTextSection = null;
	private EditText txtRuler = null;
	private EditText txtRulerUS = null;
	ImageButton btnHeightMinus = null;
	ImageButton btnHeightPlus = null;
	private RelativeLayout heightRulerSection = null;
	private SeekBar heightSeekBar = null;
	Spinner cmbMisuraHeight = null;
	/**
	 * Current height in the unit shown by the spinner. In "ft+in" it is the sum of the feet box
	 * converted with FeetToInch plus the inch box. The height seek bar's progress is this value
	 * times ten, truncated, so 175.3 sits at 1753.
	 */
	float heightProgress = 0;

	// BILANCIA
	private RelativeLayout weightTextSection = null;
	private EditText txtBilancia = null;
	ImageButton btnWeightMinus = null;
	ImageButton btnWeightPlus = null;
	private RelativeLayout weightRulerSection = null;
	private SeekBar weightSeekBar = null;
	Spinner cmbMisuraWeight = null;
	/**
	 * Current weight in the selected unit, mirrored by the weight seek bar at ten times its value.
	 * A zero value makes the go action flag the field instead of calculating.
	 */
	float weightProgress = 0;

	// SESSO
	private RadioButton radioUomo = null;
	private RadioButton radioDonna = null;

	// RISULTATI
	private TextView txtBmiValue = null;
	private TextView txtBmiValueDesc = null;
	private ImageView imageBmi = null;
	private TextView txtPesoIdeale = null;
	private ImageButton btnHelp = null;

	/**
	 * Drawable id of the result image; it is saved and restored with the instance state and reset
	 * to the placeholder on create and after the preferences return.
	 */
	private int resourceImageView;

	/**
	 * Shows the BMI help text in a dialog built from the help layout; the close button has an
	 * empty handler, so pressing it only dismisses the dialog.
	 */
	View.OnClickListener OnHelpClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewZoom = layoutInflater.inflate(R.layout.help, null);
			TextView txtInfo = (TextView) viewZoom.findViewById(R.id.textView1);
			AlertDialog.Builder zoomDialog = new AlertDialog.Builder(getActivity());
			zoomDialog.setView(viewZoom);
			txtInfo.setText(getString(R.string.helpBmi));
			zoomDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

			zoomDialog.show();

		}

	};

	/**
	 * Only onTextChanged acts, so every keystroke in the main height box realigns heightProgress
	 * and the seek bar.
	 */
	TextWatcher onHeightValueChanged = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			AlignProgressHeight();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * Does the same for the feet box, which is visible only in "ft+in" mode; AlignProgressHeight
	 * adds both boxes together there.
	 */
	TextWatcher onHeightUSValueChanged = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			AlignProgressHeight();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * Gestione del change focus dell'edittext relativo all'altezza.
	 * permette di editabilitare in manuale l'altezza visualizzata nelle diverse
	 * misure.
	 * 
	 * perde il focus : sistemo il cursore
	 */
	View.OnFocusChangeListener onHeightTextListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus == false)
			{
				// perso il focus
				try
				{
					// In "ft+in" mode the two boxes are summed, using FeetToInch on the feet box
					// plus the inch box, and then split again with InchToFeet. The whole part goes
					// back into the feet box and the fraction, converted back, goes into the inch
					// box. Both boxes must be non-empty for this step.
					if (objPref.GetLengthMeasureUnit().equals("ft+in"))
					{
						if (txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0)
						{
							float myInch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
							myInch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
							// A total above the bar's maximum (getMax() / 10 in the bar's scale,
							// so a max of 2500 allows 250.0) is replaced by that maximum, split
							// into feet and inches.
							if (myInch > heightSeekBar.getMax() / 10F)
							{
								float myFeet = Converter.InchToFeet(heightSeekBar.getMax() / 10F);
								txtRulerUS.setText(Integer.toString((int) myFeet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
							}
							else
							{
								float myFeet = Converter.InchToFeet(myInch);
								txtRulerUS.setText(Integer.toString((int) myFeet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
							}
						}
					}
					else
					{
						// Outside "ft+in" only the upper bound is enforced; a value above the
						// bar's maximum is rewritten as the maximum, and low values are left as
						// typed.
						if (txtRuler.getText().length() > 0 && (Float.parseFloat(txtRuler.getText().toString().replace(",", ".")) > (heightSeekBar.getMax() / 10F)))
						{
							txtRuler.setText(objFormat.NormalizeHeight(heightSeekBar.getMax() / 10F));
						}
					}
				}
				catch (NumberFormatException ex)
				{
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				// Each setText above already realigned through the watchers. This call makes the
				// final heightProgress match the boxes even when nothing was rewritten.
				AlignProgressHeight();

			}

		}
	};

	/**
	 * Loses focus on the feet box: it fills an empty feet box, then normalises and clamps the
	 * feet/inch pair exactly as onHeightTextListener does.
	 */
	View.OnFocusChangeListener onHeightUSTextListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus == false)
			{
				// perso il focus

				if (objPref.GetLengthMeasureUnit().equals("ft+in"))
				{
					// An empty feet box becomes "0" with its watcher detached; the single
					// AlignProgressHeight call after the branch then realigns from both boxes.
					if (txtRulerUS.getText().length() == 0)
					{
						txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
						txtRulerUS.setText("0");
						txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
	
					}
					else
					{
						try
						{
							// This repeats the split-and-clamp of onHeightTextListener; the two
							// focus handlers must stay in step if either changes.
							if (txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0)
							{
								float myInch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
								myInch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
								if (myInch > heightSeekBar.getMax() / 10F)
								{
									float myFeet = Converter.InchToFeet(heightSeekBar.getMax() / 10F);
									txtRulerUS.setText(Integer.toString((int) myFeet));
									txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
								}
								else
								{
									float myFeet = Converter.InchToFeet(myInch);
									txtRulerUS.setText(Integer.toString((int) myFeet));
									txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
								}
							}
						}
						catch (NumberFormatException ex)
						{
							// no number, such as a lone separator: AlignProgressHeight reads it as 0
						}
					}
				}
				AlignProgressHeight();
			}

		}
	};

	View.OnClickListener onMinusPlusHeightClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Buttons are told apart by comparing the clicked view with btnHeightMinus; any other
			// view sharing this listener counts as plus.
			if (v.equals(btnHeightMinus))
			{
				// premo minus
				if (objPref.GetLengthMeasureUnit().equals("ft+in"))
				{
					// The step is computed by Converter from the current heightProgress, and in
					// "ft+in" mode the result is split into feet and inches like every other
					// height write.
					float myInch = objConv.SetHeightUnitDecrement(heightProgress);
					float myFeet = Converter.InchToFeet(myInch);
					txtRulerUS.setText(Integer.toString((int) myFeet));
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
				}
				else
				{
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitDecrement(heightProgress)));
				}
			}
			else
			{
				// premo plus
				if (objPref.GetLengthMeasureUnit().equals("ft+in"))
				{
					// The upper limit passed is getMax() / 10 in integer arithmetic, so a max of
					// 2505 gives 250.
					float myInch = objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10);
					float myFeet = Converter.InchToFeet(myInch);
					txtRulerUS.setText(Integer.toString((int) myFeet));
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
				}
				else
				{
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10)));
				}
			}

			// This clears the "empty" error that the go action may have set on the height box.
			txtRuler.setError(null);
			AlignProgressHeight();
		}
	};

	SeekBar.OnSeekBarChangeListener onHeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// The bar stores tenths, so progress 1753 gives heightProgress 175.3.
			heightProgress = progress / 10F;
			// The watchers are detached while the text is written from the bar, so the formatted
			// text is not parsed back into heightProgress and the bar during the drag.
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);

			if (objPref.GetLengthMeasureUnit().equals("ft+in"))
			{
				float myFeet = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) myFeet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
			}
			else
			{
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

		}
	};

	public AdapterView.OnItemSelectedListener onCmbHeightChangeListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// CONVERTO L'ALTEZZA CORRENTE TRA LA PRECENDETE UNITA DI MISURA E LA
			// SUCCESSIVA.
			float myHeight = objConv.ConvertHeight(heightProgress, objPref.GetLengthMeasureUnit(), (cmbMisuraHeight.getAdapter().getItem(position)).toString());

			// myHeight above converts from the unit still stored in the preferences to the newly
			// picked one. The conversion must happen before the preference is overwritten below,
			// or old and new unit would be the same.
			if (cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in"))
			{
				txtRulerUS.setVisibility(View.VISIBLE);
			}
			else
			{
				txtRulerUS.setVisibility(View.GONE);
			}

			// SALVO L'UNITA' DI MISURA NELLE PREFERENCE SOLO SE E' STATA SCELTA DALL'UTENTE (non alla prima partenza di
			// activty)
			if (isFirstUnitHeightSelected)
			{
				// The first event only clears the flag. After a reload from the preferences the
				// flag stays false, so every later selection saves its unit.
				isFirstUnitHeightSelected = false;
			}
			else
			{
				objPref.SetLengthMeasureUnit((cmbMisuraHeight.getAdapter().getItem(position)).toString());
			}

			// AGGIORNO IL SEEKBAR
			heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, myHeight);
			// The rewritten value returned by AdjustHeightSeekBar becomes heightProgress, and the
			// boxes are filled from it with the watchers detached so the parse does not override
			// it.
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);

			if (cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in") == false)
			{
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			else
			{
				float myFeet = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) myFeet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));

			}

			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};


	/**
	 * Every keystroke in the weight box goes through AlignProgressWeight into weightProgress and
	 * the weight seek bar.
	 */
	TextWatcher onWeightValueChanged = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			AlignProgressWeight();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	View.OnFocusChangeListener onWeightTextListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus == false)
			{
				// perso il focus
				try
				{
					// On focus loss a weight above the bar's maximum (getMax() / 10F) is replaced
					// by that maximum; a comma is accepted as the decimal separator.
					if (txtBilancia.getText().length() > 0 && (Float.parseFloat(txtBilancia.getText().toString().replace(',', '.')) > weightSeekBar.getMax() / 10F))
					{
						txtBilancia.setText(objFormat.NormalizeWeight(weightSeekBar.getMax() / 10F));
					}
				}
				catch (NumberFormatException ex)
				{
					// no number, such as a lone separator: AlignProgressWeight reads it as 0
				}
				AlignProgressWeight();
			}

		}
	};

	View.OnClickListener onMinusPlusWeightClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Minus is recognised by identity with btnWeightMinus; any other view on this listener
			// counts as plus. The new weight is computed by Converter from weightProgress, with
			// the plus step bounded by getMax() / 10 in integer arithmetic.
			if (v.equals(btnWeightMinus))
			{
				// premo minus
				txtBilancia.setText(objFormat.NormalizeWeight(objConv.SetWeightUnitDecrement(weightProgress)));
			}
			else
			{
				// premo plus
				txtBilancia.setText(objFormat.NormalizeWeight(objConv.SetWeightUnitIncrement(weightProgress, weightSeekBar.getMax() / 10)));
			}
			// This clears any "empty" error from the go action; the explicit realign follows the
			// watcher-triggered one.
			txtBilancia.setError(null);
			AlignProgressWeight();
		}
	};

	SeekBar.OnSeekBarChangeListener onWeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Weight progress is in tenths: 805 gives 80.5. The watcher is detached around the
			// write so the text is not parsed back into the bar while dragging.
			weightProgress = progress / 10F;
			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			txtBilancia.addTextChangedListener(onWeightValueChanged);

		}
	};

	public AdapterView.OnItemSelectedListener onCmbWeightChangeListener = new AdapterView.OnItemSelectedListener()
	{

		// Like the height spinner, this converts from the unit still stored in the preferences to
		// the picked one before saving the new unit.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// CONVERTO IL PESO CORRENTE TRA LA PRECENDETE UNITA DI MISURA E LA
			// SUCCESSIVA.
			float myWeight = objConv.ConvertWeight(weightProgress, objPref.GetWeightMeasureUnit(), (cmbMisuraWeight.getAdapter().getItem(position)).toString());

			// SALVO L'UNITA' DI MISURA NELLE PREFERENCE SOLO SE E' STATA SCELTA DALL'UTENTE (non alla prima partenza di
			// activty)
			if (isFirstUnitweightSelected)
			{
				isFirstUnitweightSelected = false;
			}
			else
			{
				// This runs only for selections after the first; the setup selection keeps the
				// stored unit untouched.
				objPref.SetWeightMeasureUnit((cmbMisuraWeight.getAdapter().getItem(position)).toString());
			}

			// AGGIORNO IL SEEKBAR
			weightProgress = objSeekConverter.AdjustWeightSeekBar(getActivity(), weightRulerSection, weightSeekBar, myWeight);
			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			txtBilancia.addTextChangedListener(onWeightValueChanged);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts with the placeholder image until a result is computed or a saved state is
		// restored.
		resourceImageView = R.drawable.segnaposto;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		super.onCreateView(inflater, container, savedInstanceState);

		// With no container the fragment has no view, and every other callback here that touches
		// view fields depends on onCreateView having run with a container.
		if (container == null)
		{
			// Currently in a layout without a container, so no reason to create our view.
			return null;
		}
		// Height and weight sections reuse the same child ids (txtValue, btnMinus, btnPlus), so
		// each child is looked up inside its own section layout rather than in the whole layout.
		FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.activity_bmi, container, false);

		mainScrollView = (ScrollView) layout.findViewById(R.id.mainScrollView);

		heightRulerSection = (RelativeLayout) layout.findViewById(R.id.rulerHeight);
		heightSeekBar = (SeekBar) heightRulerSection.findViewById(R.id.bar_height);

		heightTextSection = (RelativeLayout) layout.findViewById(R.id.heightUpDown);
		txtRuler = (EditText) heightTextSection.findViewById(R.id.txtValue);
		txtRulerUS = (EditText) heightTextSection.findViewById(R.id.txtValueUS);
		btnHeightMinus = (ImageButton) heightTextSection.findViewById(R.id.btnMinus);
		btnHeightPlus = (ImageButton) heightTextSection.findViewById(R.id.btnPlus);
		cmbMisuraHeight = (Spinner) layout.findViewById(R.id.spinnerHeight);

		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

		btnHelp = (ImageButton) layout.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(OnHelpClickListener);

		// RISULTATI
		txtBmiValue = (TextView) layout.findViewById(R.id.txtBmiValue);
		txtBmiValueDesc = (TextView) layout.findViewById(R.id.txtBmiDesc);
		imageBmi = (ImageView) layout.findViewById(R.id.imgBmi);
		txtPesoIdeale = (TextView) layout.findViewById(R.id.txtPesoIdeale);

		// PARAMETRI CORPOREI
		radioUomo = (RadioButton) layout.findViewById(R.id.radioUomo);
		radioDonna = (RadioButton) layout.findViewById(R.id.radioDonna);

		weightRulerSection = (RelativeLayout) layout.findViewById(R.id.rulerWeight);
		weightSeekBar = (SeekBar) weightRulerSection.findViewById(R.id.bar_weight);

		weightTextSection = (RelativeLayout) layout.findViewById(R.id.bilanciaUpDown);
		txtBilancia = (EditText) weightTextSection.findViewById(R.id.txtValue);
		btnWeightMinus = (ImageButton) weightTextSection.findViewById(R.id.btnMinus);
		btnWeightPlus = (ImageButton) weightTextSection.findViewById(R.id.btnPlus);
		cmbMisuraWeight = (Spinner) layout.findViewById(R.id.spinnerWeight);

		// associo event handler alla parte altezza
		btnHeightMinus.setOnClickListener(onMinusPlusHeightClickListener);
		btnHeightPlus.setOnClickListener(onMinusPlusHeightClickListener);
		cmbMisuraHeight.setOnItemSelectedListener(onCmbHeightChangeListener);


		// associo event handler alla parte peso
		btnWeightMinus.setOnClickListener(onMinusPlusWeightClickListener);
		btnWeightPlus.setOnClickListener(onMinusPlusWeightClickListener);
		cmbMisuraWeight.setOnItemSelectedListener(onCmbWeightChangeListener);

		database = new DatabaseConnector(getActivity());

		// The helpers must exist before _InitializeData, which reads units and stored values
		// through objPref, objConv, objFormat and objSeekConverter.
		objFormat = new Formatter(getActivity());
		objConv = new Converter(getActivity());
		objPref = new Pref(getActivity());
		objSeekConverter = new SeekBarConverter(getActivity());
		objCalc = new CalcBMI(getActivity());
		// These calls assume the host activity has an action bar; the home button is shown as up
		// navigation.
		getActivity().getActionBar().setIcon(R.drawable.omino);
		getActivity().getActionBar().setSubtitle(getString(R.string.ic_bmi_long));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);

		// This fills all inputs and the default result texts. A saved result, if any, is put back
		// later in onActivityCreated.
		_InitializeData();

		setHasOptionsMenu(true);
		// Scrolls to the top so the inputs are visible first; _ElabStart scrolls down to the
		// results.
		mainScrollView.pageScroll(View.FOCUS_UP);

		
		return layout;
	}

	private void _InitializeData()
	{
		// altezza
		int indexSelection = 0;

		// sistemo la misura altezza pescata dalle preference
		for (int i = 0; i < cmbMisuraHeight.getAdapter().getCount(); i++)
		{
			// The spinner's item strings are compared with the unit stored in the preferences; if
			// none matches, the first item (index 0) stays selected.
			if (cmbMisuraHeight.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit()))
			{
				indexSelection = i;
				break;
			}
		}
		cmbMisuraHeight.setSelection(indexSelection);
		// agiorno il layout rulerHeight
		heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, heightProgress);
		// The initial box text comes from the value AdjustHeightSeekBar returns; the stored height
		// replaces it further down once the watchers are attached.
		txtRuler.setText(objFormat.NormalizeHeight(heightProgress));

		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
		txtRuler.setOnFocusChangeListener(onHeightTextListener);
		txtRulerUS.setOnFocusChangeListener(onHeightUSTextListener);
		// The watchers are attached before the stored values are written below. Those writes then
		// update heightProgress and the seek bar through AlignProgressHeight.
		// Removed first: a reload after the preferences runs this again, and a watcher added
		// twice would realign from half-updated boxes.
		txtRuler.removeTextChangedListener(onHeightValueChanged);
		txtRuler.addTextChangedListener(onHeightValueChanged);
		txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
		txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

		// The height is stored in metres and converted to the current length unit before display.
		float myHeight = objPref.GetMyHeightInMeter(Pref.DomainPref.calc);
		myHeight = objConv.ConvertHeight(myHeight, "m", objPref.GetLengthMeasureUnit());

		// In "ft+in" the stored height is clamped to GetLengthMax() / 10F and then split into
		// whole feet and the remaining inches.
		if (objPref.GetLengthMeasureUnit().equals("ft+in"))
		{
			if (myHeight > (objConv.GetLengthMax() / 10F))
			{
				float myFeet = Converter.InchToFeet(objConv.GetLengthMax() / 10F);
				txtRulerUS.setText(Integer.toString((int) myFeet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
			}
			else
			{
				float myFeet = Converter.InchToFeet(myHeight);
				txtRulerUS.setText(Integer.toString((int) myFeet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(myFeet - (int) myFeet)));
			}

		}
		else
		{
			txtRuler.setText(objFormat.NormalizeHeight(myHeight));
		}
		// peso
		for (int i = 0; i < cmbMisuraWeight.getAdapter().getCount(); i++)
		{
			// The loop runs like the height one, but indexSelection is not reset between the two
			// loops.
			if (cmbMisuraWeight.getAdapter().getItem(i).toString().equals(objPref.GetWeightMeasureUnit()))
			{
				indexSelection = i;
				break;
			}
		}
		cmbMisuraWeight.setSelection(indexSelection);
		// agiorno il layout rulerWeight
		weightProgress = objSeekConverter.AdjustWeightSeekBar(getActivity(), weightRulerSection, weightSeekBar, weightProgress);
		// The weight box is filled from the value returned by AdjustWeightSeekBar before the
		// listeners are attached, so this write does not realign anything.
		txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);
		txtBilancia.setOnFocusChangeListener(onWeightTextListener);
		txtBilancia.removeTextChangedListener(onWeightValueChanged);
		txtBilancia.addTextChangedListener(onWeightValueChanged);

		// The weight is stored in kilograms and converted to the current weight unit. The watcher
		// is attached by now, so this write sets weightProgress and the bar.
		float myWeight = objPref.GetMyWeightInKg(Pref.DomainPref.calc);
		myWeight = objConv.ConvertWeight(myWeight, "kg", objPref.GetWeightMeasureUnit());
		txtBilancia.setText(objFormat.NormalizeWeight(myWeight));

		// The results start as the default placeholder strings; the ideal weight placeholder
		// carries the stored weight unit as its suffix.
		txtBmiValue.setText(getActivity().getString(R.string.default_numerico));
		txtBmiValueDesc.setText(getActivity().getString(R.string.default_stringa));
		txtPesoIdeale.setText(getActivity().getString(R.string.default_numerico) + " " + objPref.GetWeightMeasureUnit());

		// The stored sex selects one of the two radio buttons; _ElabStart passes radioUomo's state
		// to GetImageBmi and saves it back.
		if (objPref.IsMan(Pref.DomainPref.calc))
		{
			radioUomo.setChecked(true);
		}
		else
		{
			radioDonna.setChecked(true);
		}
		imageBmi.setImageResource(resourceImageView);


	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the result texts and image id are saved; an empty text is saved as the matching
		// default string. The keys must match those read in onActivityCreated.
		if (txtBmiValue.getText().length() == 0)

		{
			outState.putString("txtValue", getActivity().getString(R.string.default_numerico));
		}
		else
		{
			outState.putString("txtValue", txtBmiValue.getText().toString());
		}

		if (txtBmiValueDesc.getText().length() == 0)
		{
			outState.putString("txtDesc", getActivity().getString(R.string.default_stringa));
		}
		else
		{
			outState.putString("txtDesc", txtBmiValueDesc.getText().toString());
		}

		if (txtPesoIdeale.getText().length() == 0)
		{
			outState.putString("txtIdeale", getActivity().getString(R.string.default_numerico));
		}
		else
		{
			outState.putString("txtIdeale", txtPesoIdeale.getText().toString());
		}

		outState.putInt("idImmagine", resourceImageView);

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The restore runs here because the views exist after onCreateView; the inputs themselves
		// are refilled from the preferences, not from the bundle.
		if (savedInstanceState != null)
		{
			txtBmiValue.setText(savedInstanceState.getString("txtValue"));
			txtBmiValueDesc.setText(savedInstanceState.getString("txtDesc"));
			txtPesoIdeale.setText(savedInstanceState.getString("txtIdeale"));
			resourceImageView = savedInstanceState.getInt("idImmagine");
			imageBmi.setImageResource(resourceImageView);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Focus is requested for the result text instead of an edit box, and the keyboard is
		// hidden, so returning to the screen does not open input.
		txtBmiValue.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// On return from the preferences screen the image is reset and _InitializeData rereads
		// units and stored values, which also clears the result texts to their defaults.
		if (requestCode == ListaPesoActivity.CODE_PREFERENCES)
		{
			resourceImageView = R.drawable.segnaposto;
			_InitializeData();
		}


	}
 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu holds the go action handled in onOptionsItemSelected; setHasOptionsMenu in
		// onCreateView makes this callback run.
		inflater.inflate(R.menu.bmi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The calculation runs only when both values are non-zero. Otherwise each zero field,
		// whether empty or unparsable, gets the "empty" error. The call then still falls through
		// to the superclass.
		if (item.getItemId() == R.id.menu_go)
		{
			// handle click here
			if (weightProgress != 0 && heightProgress != 0)
			{
				_ElabStart();
			}
			else
			{
				if (weightProgress == 0)
				{
					txtBilancia.setError(getString(R.string.errorEmpty));

				}
				if (heightProgress == 0)
				{
					txtRuler.setError(getString(R.string.errorEmpty));
				}
			}


		}
		return super.onOptionsItemSelected(item);
	}

	private void _ElabStart()
	{

		// Any errors left from an earlier failed attempt are cleared before the calculation.
		txtRuler.setError(null);
		txtBilancia.setError(null);

		progressBar.setVisibility(View.VISIBLE);

		txtBmiValue.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());

		// Scrolls down so the results section comes into view.
		mainScrollView.pageScroll(View.FOCUS_DOWN);

		// aggiorno il risultato del calcolo del bmi
		float valueBmi = objCalc.CalcBmi(objConv.ConvertWeight(weightProgress, cmbMisuraWeight.getSelectedItem().toString(), "kg"),
				objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "m"));

		// valueBmi was computed from the weight in kg and height in m, converted from the units
		// selected in the spinners. It is shown with one decimal, and the description and image
		// are derived from the same value.
		txtBmiValue.setText(objFormat.NormalizeOneDecimal(valueBmi));
		txtBmiValueDesc.setText(objCalc.GetDescBmi(valueBmi));
		// The image depends on the BMI and on which sex radio is checked; its id is kept for state
		// saving.
		resourceImageView = objCalc.GetImageBmi(false, radioUomo.isChecked(), valueBmi);
		imageBmi.setImageResource(resourceImageView);
		// calcolo il peso ideale
		String msgPesoIdeale = objFormat.NormalizeOneDecimal(objCalc.GetMinIdealWeight(objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(),
				"m")));
		// The ideal range text is built as "min - max unit", both limits computed from the height
		// in metres, with the weight unit suffix read from the preferences.
		msgPesoIdeale += " - ";
		msgPesoIdeale += objFormat.NormalizeOneDecimal(objCalc.GetMaxIdealWeight(objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "m")));
		msgPesoIdeale += " " + objPref.GetWeightMeasureUnit();
		txtPesoIdeale.setText(msgPesoIdeale);

		// aggiorno le preference con i dati
		objPref.SetMyHeight(objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "m"), Pref.DomainPref.calc);
		// Height in metres, weight in kg and the sex are stored under the calc domain, which
		// _InitializeData reads and converts back on the next load.
		objPref.SetMyWeight(objConv.ConvertWeight(weightProgress, cmbMisuraWeight.getSelectedItem().toString(), "kg"), Pref.DomainPref.calc);
		objPref.SetMan(radioUomo.isChecked(), Pref.DomainPref.calc);

		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds heightProgress from the boxes and moves the seek bar to match, without letting the
	 * bar's listener rewrite the boxes.
	 */
	private void AlignProgressHeight()
	{
		// aggiorno la variabile con il valore inserito nelle text

		float progress = 0;

		try
		{
			// A comma is accepted as a decimal mark: "175,5" gives 175.5 and bar progress 1755.
			progress = Float.parseFloat(txtRuler.getText().toString().replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in"))
			{
				// The feet box is parsed as an integer, so "5.5" throws and the whole height falls
				// to 0; an empty inch box does the same.
				int feet = Integer.parseInt(txtRulerUS.getText().toString());
				progress += Converter.FeetToInch(feet);
			}
		}
		catch (Exception ex)
		{
			// Any parse failure makes heightProgress 0, which the go action reports as an empty
			// height.
			progress = 0;
		}

		heightProgress = progress;

		// The bar's listener is detached during setProgress so onProgressChanged does not rewrite
		// the text the user is typing; the cast truncates, so 175.56 becomes 1755.
		heightSeekBar.setOnSeekBarChangeListener(null);
		heightSeekBar.setProgress((int) (progress * 10));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);

	}

	/**
	 * Mirrors AlignProgressHeight for the weight box and weight seek bar.
	 */
	private void AlignProgressWeight()
	{
		// aggiorno la variabile con il valore inserito nelle text
		float progress = 0;

		try
		{
			// On an empty or invalid entry progress stays 0, so weightProgress becomes 0 and the
			// go action flags the field.
			progress = Float.parseFloat(txtBilancia.getText().toString().replace(',', '.'));
		}
		catch (Exception ex)
		{

		}

		weightProgress = progress;

		// The bar listener is detached during setProgress so the typed text is not reformatted by
		// onProgressChanged; the progress is truncated to tenths.
		weightSeekBar.setOnSeekBarChangeListener(null);
		weightSeekBar.setProgress((int) (progress * 10));
		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);

	}


}
