/*
 * Computes three basal-metabolic-rate figures from height, weight, age and sex, and shows them in
 * an energy unit the user picks. Height and weight each have text boxes, a seek bar, minus/plus
 * buttons and a unit spinner. Listeners keep these in step through the shared fields
 * heightProgress and weightProgress: typing realigns the bar, moving the bar rewrites the text
 * with its watchers detached, and a unit change converts the current value and saves the unit
 * preference. onCreateView binds the views and builds the helpers before _InitializeData loads
 * saved values. The menu action checks the inputs, then _ElabStart computes the results and writes
 * the inputs back to preferences.
 */
package com.apps.bodycontroller;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.calculate.CalcBMR;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.unitMeasure.SeekBarConverter;
import com.apps.utility.Pref;
import com.apps.utility.Pref.DomainPref;

public class BmrActivity extends Fragment {
	DatabaseConnector database;
	String[] sideItems;
	ListView sideListView;
	DrawerLayout sideNavigationView;
	ActionBarDrawerToggle mDrawerToggle;

	Formatter objFormat = null;
	Converter objConv = null;
	Pref objPref = null;
	SeekBarConverter objSeekConverter = null;
	/**
	 * These flags let the first selection event of each unit spinner pass without saving the unit,
	 * since that event only mirrors the preference _InitializeData selected.
	 */
	boolean isFirstUnitHeightSelected = true;
	boolean isFirstUnitweightSelected = true;
	CalcBMR objCalc = null;

	ScrollView mainScrollView = null;
	private RelativeLayout heightTextSection = null;
	private EditText txtRuler = null, txtRulerUS = null;
	ImageButton btnHeightMinus = null, btnHeightPlus = null;
	private RelativeLayout heightRulerSection = null;
	private SeekBar heightSeekBar = null;
	Spinner cmbMisuraHeight = null;
	/**
	 * Height in the unit chosen in the length preference; the seek bar holds it in tenths, so
	 * 175.5 is progress 1755.
	 */
	float heightProgress = 0;

	private RelativeLayout weightTextSection = null;
	private EditText txtBilancia = null;
	ImageButton btnWeightMinus = null, btnWeightPlus = null;
	private RelativeLayout weightRulerSection = null;
	private SeekBar weightSeekBar = null;
	Spinner cmbMisuraWeight = null;
	/**
	 * Weight in the weight preference unit, held on the seek bar in tenths the same way as height.
	 */
	float weightProgress = 0;

	private RelativeLayout etaTextSection = null;
	private EditText txtEta = null;
	ImageButton btnEtaMinus = null, btnEtaPlus = null;

	private RadioButton radioUomo = null;
	private RadioButton radioDonna = null;

	private Spinner cmbEnergySedentario = null;
	private Spinner cmbEnergyAttivo = null;
	private Spinner cmbEnergySportivo = null;
	/**
	 * Starts false, unlike the height and weight flags, so the first energy selection event that
	 * gets past the null-view check saves its unit.
	 */
	private Boolean isFirstUnitEnergySelected = false;
	private TextView txtBmrSedentario = null;
	private TextView txtBmrAttivo = null;
	private TextView txtBmrSportivo = null;

	ProgressBar progressBar;
	private ImageButton btnHelp = null;

	/**
	 * Shows the help text in a dialog; the close button's handler is empty because a negative
	 * button already dismisses the dialog.
	 */
	OnClickListener OnHelpClickListener = new OnClickListener() {
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			LayoutInflater li = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewZoom = li.inflate(R.layout.help, null);
			TextView txtInfo = (TextView) viewZoom.findViewById(R.id.textView1);
			AlertDialog.Builder zoomDialog = new AlertDialog.Builder(
					getActivity());
			zoomDialog.setView(viewZoom);
			txtInfo.setText(getString(R.string.helpBmr));
			zoomDialog.setNegativeButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			zoomDialog.show();
		}
	};

	/**
	 * Steps the age by one. Minus never goes below 0: a value of 0 or less is replaced by "0".
	 * Plus on an empty box starts at "0" instead of adding. Either button clears an age error
	 * shown by validation.
	 */
	OnClickListener onMinusPlusEtaClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.equals(btnEtaMinus)) {
				if (txtEta.getText().length() > 0) {
					if (Integer.parseInt(txtEta.getText().toString()) > 0)
						txtEta.setText(Integer.toString(Integer.parseInt(txtEta
								.getText().toString()) - 1));
					else
						txtEta.setText("0");
				}
			} else {
				if (txtEta.getText().length() > 0) {
					txtEta.setText(Integer.toString(Integer.parseInt(txtEta
							.getText().toString()) + 1));
				} else
					txtEta.setText("0");
			}
			txtEta.setError(null);
		}
	};

	/**
	 * Each edit re-reads the box so the seek bar and heightProgress follow the typed value.
	 */
	TextWatcher onHeightValueChanged = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int start, int before,
				int count) {
			AlignProgressHeight();
		}

		public void beforeTextChanged(CharSequence arg0, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	TextWatcher onHeightUSValueChanged = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int start, int before,
				int count) {
			AlignProgressHeight();
		}

		public void beforeTextChanged(CharSequence arg0, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * When the height box loses focus, the typed value is capped at the seek bar's maximum and
	 * rewritten in normal form, then the bar is realigned.
	 */
	OnFocusChangeListener onHeightTextListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					// In ft+in mode the feet box and the inches box are combined, and the total is
					// split again: the whole part of InchToFeet goes to the feet box and the
					// fraction is turned back into inches. This carries an inches value that
					// reaches a full foot over into the feet box.
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRuler.getText().length() > 0
								&& txtRulerUS.getText().length() > 0) {
							float value = Converter.FeetToInch(Float
									.parseFloat(txtRulerUS.getText().toString()
											.replace(",", ".")));
							value += Float.parseFloat(txtRuler.getText()
									.toString().replace(",", "."));
							// The seek bar holds tenths, so getMax() / 10.0F is the largest value;
							// with a max of 2500 the cap is 250.0.
							if (value > heightSeekBar.getMax() / 10.0F) {
								float usValue = Converter
										.InchToFeet(heightSeekBar.getMax() / 10.0F);
								txtRulerUS.setText(Integer.toString((int) usValue));
								txtRuler.setText(objFormat
										.NormalizeHeight(Converter
												.FeetToInch(usValue
														- (int) usValue)));
							} else {
								float usValue = Converter.InchToFeet(value);
								txtRulerUS.setText(Integer.toString((int) usValue));
								txtRuler.setText(objFormat
										.NormalizeHeight(Converter
												.FeetToInch(usValue
														- (int) usValue)));
							}
						}
					} else {
						// In single-unit modes only the upper bound is enforced; a value over the
						// cap, such as 300 against a 250.0 cap, is replaced by the formatted cap.
						if (txtRuler.getText().length() > 0
								&& Float.parseFloat(txtRuler.getText().toString()
										.replace(",", ".")) > heightSeekBar.getMax() / 10.0F) {
							txtRuler.setText(objFormat
									.NormalizeHeight(heightSeekBar.getMax() / 10.0F));
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				AlignProgressHeight();
			}
		}
	};

	/**
	 * Handles blur of the feet box. An empty box is filled with "0" while its watcher is detached,
	 * so no realign runs until the final AlignProgressHeight; otherwise the total is capped and
	 * split as in the inches box's listener.
	 */
	OnFocusChangeListener onHeightUSTextListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					if (txtRulerUS.getText().length() == 0) {
						txtRulerUS
								.removeTextChangedListener(onHeightUSValueChanged);
						txtRulerUS.setText("0");
						txtRulerUS
								.addTextChangedListener(onHeightUSValueChanged);
					} else {
						try {
							if (txtRuler.getText().length() > 0
									&& txtRulerUS.getText().length() > 0) {
								float pollici = Converter.FeetToInch(Float
										.parseFloat(txtRulerUS.getText().toString()
												.replace(",", ".")));
								pollici += Float.parseFloat(txtRuler.getText()
										.toString().replace(",", "."));
								if (pollici > heightSeekBar.getMax() / 10.0F) {
									float usValue = Converter
											.InchToFeet(heightSeekBar.getMax() / 10.0F);
									txtRulerUS.setText(Integer
											.toString((int) usValue));
									txtRuler.setText(objFormat
											.NormalizeHeight(Converter
													.FeetToInch(usValue
															- (int) usValue)));
								} else {
									float usValue = Converter
											.InchToFeet(pollici);
									txtRulerUS.setText(Integer
											.toString((int) usValue));
									txtRuler.setText(objFormat
											.NormalizeHeight(Converter
													.FeetToInch(usValue
															- (int) usValue)));
								}
							}
						} catch (NumberFormatException ex) {
							// no number, such as a lone separator: AlignProgressHeight reads it as 0
						}
					}
				}
				AlignProgressHeight();
			}
		}
	};

	/**
	 * Minus and plus move heightProgress by one step through the converter and write the result
	 * back to the text boxes. AlignProgressHeight then reads those boxes, so the bar and
	 * heightProgress take the formatted value.
	 */
	OnClickListener onMinusPlusHeightClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.equals(btnHeightMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newProgress = objConv
							.SetHeightUnitDecrement(heightProgress);
					float usValue = Converter.InchToFeet(newProgress);
					txtRulerUS.setText(Integer.toString((int) usValue));
					txtRuler.setText(objFormat.NormalizeHeight(Converter
							.FeetToInch(usValue - (int) usValue)));
				} else {
					txtRuler.setText(objFormat.NormalizeHeight(objConv
							.SetHeightUnitDecrement(heightProgress)));
				}
			} else {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// The cap is getMax() / 10 in integer division, so a max of 2505 passes 250.
					float newProgress = objConv.SetHeightUnitIncrement(
							heightProgress, heightSeekBar.getMax() / 10);
					float usValue = Converter.InchToFeet(newProgress);
					txtRulerUS.setText(Integer.toString((int) usValue));
					txtRuler.setText(objFormat.NormalizeHeight(Converter
							.FeetToInch(usValue - (int) usValue)));
				} else {
					txtRuler.setText(objFormat
							.NormalizeHeight(objConv.SetHeightUnitIncrement(
									heightProgress, heightSeekBar.getMax() / 10)));
				}
			}
			txtRuler.setError(null);
			AlignProgressHeight();
		}
	};

	OnSeekBarChangeListener onHeightSeekBarChangeListner = new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		};

		public void onStartTrackingTouch(SeekBar seekBar) {
		};

		// Bar moves become text. The watchers are removed around setText so heightProgress keeps
		// the bar's exact value instead of being re-parsed from the formatted text, and so the
		// feet and inches boxes are not read while only one of them has been rewritten.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			heightProgress = ((float) progress) / 10.0F;
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				float usValue = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) usValue));
				txtRuler.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(usValue - (int) usValue)));
			} else {
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		};
	};

	/**
	 * Converts the current height from the stored unit into the newly selected one. The conversion
	 * must read the preference before it is overwritten, or the value would be converted from the
	 * new unit into itself.
	 */
	public OnItemSelectedListener onCmbHeightChangeListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			float newProgress = objConv.ConvertHeight(heightProgress,
					objPref.GetLengthMeasureUnit(),
					cmbMisuraHeight.getAdapter().getItem(arg2).toString());
			if (cmbMisuraHeight.getAdapter().getItem(arg2).toString()
					.equals("ft+in")) {
				// The feet box is shown only for ft+in; every other unit uses the single box.
				txtRulerUS.setVisibility(View.VISIBLE);
			} else {
				txtRulerUS.setVisibility(View.GONE);
			}
			if (isFirstUnitHeightSelected) {
				isFirstUnitHeightSelected = false;
			} else {
				objPref.SetLengthMeasureUnit(cmbMisuraHeight.getAdapter()
						.getItem(arg2).toString());
			}
			// The seek bar helper sets up the ruler for the new unit and returns the value it
			// keeps, which becomes heightProgress.
			heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, newProgress);

			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			if (cmbMisuraHeight.getAdapter().getItem(arg2).toString()
					.equals("ft+in"))
			{
				float usValue = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) usValue));
				txtRuler.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(usValue - (int) usValue)));
			} else {
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		};

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Any of the three energy spinners changing switches all three results and spinners to the
	 * same unit. The events from a null view are ignored.
	 */
	public OnItemSelectedListener onCmbEnergyChangeListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg1 != null) {
				// Listeners are detached so the setSelection calls below do not re-enter this
				// handler for the other two spinners.
				cmbEnergyAttivo.setOnItemSelectedListener(null);
				cmbEnergySedentario.setOnItemSelectedListener(null);
				cmbEnergySportivo.setOnItemSelectedListener(null);
				int newValue = 0;
				String newMeasure;
				if (arg0.equals(cmbEnergySedentario))
					newMeasure = cmbEnergySedentario.getAdapter().getItem(arg2)
							.toString();
				else if (arg0.equals(cmbEnergyAttivo))
					newMeasure = cmbEnergyAttivo.getAdapter().getItem(arg2)
							.toString();
				else
					newMeasure = cmbEnergySportivo.getAdapter().getItem(arg2)
							.toString();

				// Each result is converted from the stored energy unit to the new one; an empty
				// box converts as 0. The preference is only changed at the end, after all three
				// conversions have used the old unit as their source.
				if (txtBmrSedentario.getText().length() > 0)
					newValue = Integer.parseInt(txtBmrSedentario.getText()
							.toString().replace(",", "."));
				newValue = objConv.ConvertEnergy(
						objPref.GetEnergyUnitMeasure(), newMeasure, newValue);
				txtBmrSedentario.setText(Integer.toString(newValue));
				newValue = 0;
				if (txtBmrAttivo.getText().length() > 0)
					newValue = Integer.parseInt(txtBmrAttivo.getText()
							.toString().replace(",", "."));
				newValue = objConv.ConvertEnergy(
						objPref.GetEnergyUnitMeasure(), newMeasure, newValue);
				txtBmrAttivo.setText(Integer.toString(newValue));
				newValue = 0;
				if (txtBmrSportivo.getText().length() > 0)
					newValue = Integer.parseInt(txtBmrSportivo.getText()
							.toString().replace(",", "."));
				newValue = objConv.ConvertEnergy(
						objPref.GetEnergyUnitMeasure(), newMeasure, newValue);
				txtBmrSportivo.setText(Integer.toString(newValue));

				// When no item matches, index 0 is selected.
				int indexSelection = 0;
				for (int i = 0; i < cmbEnergySedentario.getAdapter().getCount(); i++)
					if (cmbEnergySedentario.getAdapter().getItem(i).toString()
							.equals(newMeasure)) {
						indexSelection = i;
						break;
					}
				cmbEnergySedentario.setSelection(indexSelection);

				indexSelection = 0;
				for (int i = 0; i < cmbEnergyAttivo.getAdapter().getCount(); i++)
					if (cmbEnergyAttivo.getAdapter().getItem(i).toString()
							.equals(newMeasure)) {
						indexSelection = i;
						break;
					}
				cmbEnergyAttivo.setSelection(indexSelection);

				indexSelection = 0;
				for (int i = 0; i < cmbEnergySportivo.getAdapter().getCount(); i++)
					if (cmbEnergySportivo.getAdapter().getItem(i).toString()
							.equals(newMeasure)) {
						indexSelection = i;
						break;
					}
				cmbEnergySportivo.setSelection(indexSelection);
				cmbEnergyAttivo.setOnItemSelectedListener(onCmbEnergyChangeListener);
				cmbEnergySedentario.setOnItemSelectedListener(onCmbEnergyChangeListener);
				cmbEnergySportivo.setOnItemSelectedListener(onCmbEnergyChangeListener);
				// The first call only clears the flag; later calls store the chosen unit.
				if (isFirstUnitEnergySelected)
					isFirstUnitEnergySelected = false;
				else
					objPref.SetEnergyUnitMeasure(newMeasure);
			}
		};

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Each edit re-reads the weight box so the seek bar and weightProgress follow it.
	 */
	TextWatcher onWeightValueChanged = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int start, int before,
				int count) {
			AlignProgressWeight();
		}

		public void beforeTextChanged(CharSequence arg0, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * On blur a weight above the bar's largest value, getMax() / 10.0F, is replaced by the
	 * formatted cap, and the bar is then realigned.
	 */
	OnFocusChangeListener onWeightTextListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (txtBilancia.getText().length() > 0
							&& Float.parseFloat(txtBilancia.getText().toString()
									.replace(',', '.')) > weightSeekBar.getMax() / 10.0F) {
						txtBilancia.setText(objFormat
								.NormalizeWeight(weightSeekBar.getMax() / 10.0F));
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressWeight reads it as 0
				}
				AlignProgressWeight();
			}
		}
	};

	/**
	 * Minus and plus step weightProgress through the converter and write the formatted result;
	 * AlignProgressWeight then reads it back into the bar. The plus step is capped at getMax() /
	 * 10 in integer division.
	 */
	OnClickListener onMinusPlusWeightClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v.equals(btnWeightMinus))
				txtBilancia.setText(objFormat.NormalizeWeight(objConv
						.SetWeightUnitDecrement(weightProgress)));
			else
				txtBilancia.setText(objFormat.NormalizeWeight(objConv
						.SetWeightUnitIncrement(weightProgress,
								weightSeekBar.getMax() / 10)));
			txtBilancia.setError(null);
			AlignProgressWeight();
		}
	};

	OnSeekBarChangeListener onWeightSeekBarChangeListner = new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		};

		public void onStartTrackingTouch(SeekBar seekBar) {
		};

		// The watcher is removed around setText so weightProgress keeps the bar's exact value
		// instead of the re-parsed formatted text.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			weightProgress = ((float) progress) / 10.0f;
			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			txtBilancia.addTextChangedListener(onWeightValueChanged);
		};
	};

	/**
	 * Converts the current weight from the stored unit to the selected one before the preference
	 * is overwritten. The seek bar helper then sets up the ruler and returns the value kept as
	 * weightProgress.
	 */
	public OnItemSelectedListener onCmbWeightChangeListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			float newProgress = objConv.ConvertWeight(weightProgress,
					objPref.GetWeightMeasureUnit(), cmbMisuraWeight
							.getAdapter().getItem(arg2).toString());
			if (isFirstUnitweightSelected)
				isFirstUnitweightSelected = false;
			else
				objPref.SetWeightMeasureUnit(cmbMisuraWeight.getAdapter()
						.getItem(arg2).toString());

			weightProgress = objSeekConverter.AdjustWeightSeekBar(getActivity(), weightRulerSection,
					weightSeekBar, newProgress);

			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			txtBilancia.addTextChangedListener(onWeightValueChanged);
		};

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * With no container there is nothing to attach to, so no view is built.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout view = null;
		if (container == null)
			return null;

		view = (FrameLayout) inflater.inflate(R.layout.activity_bmr, container, false);
		mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);
		heightRulerSection = (RelativeLayout) view
				.findViewById(R.id.rulerHeight);
		heightSeekBar = (SeekBar) heightRulerSection
				.findViewById(R.id.bar_height);
		heightTextSection = (RelativeLayout) view
				.findViewById(R.id.heightUpDown);
		txtRuler = (EditText) heightTextSection.findViewById(R.id.txtValue);
		txtRulerUS = (EditText) heightTextSection.findViewById(R.id.txtValueUS);
		btnHeightMinus = (ImageButton) heightTextSection
				.findViewById(R.id.btnMinus);
		btnHeightPlus = (ImageButton) heightTextSection
				.findViewById(R.id.btnPlus);
		cmbMisuraHeight = (Spinner) view.findViewById(R.id.spinnerHeight);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		btnHelp = (ImageButton) view.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(OnHelpClickListener);

		txtBmrSedentario = (TextView) view.findViewById(R.id.txtBmr1);
		txtBmrAttivo = (TextView) view.findViewById(R.id.txtBmr2);
		txtBmrSportivo = (TextView) view.findViewById(R.id.txtBmr3);
		cmbEnergySedentario = (Spinner) view
				.findViewById(R.id.spinnerEnergySedentario);
		cmbEnergyAttivo = (Spinner) view.findViewById(R.id.spinnerEnergyAttivo);
		cmbEnergySportivo = (Spinner) view
				.findViewById(R.id.spinnerEnergySportivo);
		// The energy spinners get their listener before the helpers exist; selection events are
		// delivered later, after the helpers below are assigned.
		cmbEnergyAttivo.setOnItemSelectedListener(onCmbEnergyChangeListener);
		cmbEnergySedentario.setOnItemSelectedListener(onCmbEnergyChangeListener);
		cmbEnergySportivo.setOnItemSelectedListener(onCmbEnergyChangeListener);
		radioUomo = (RadioButton) view.findViewById(R.id.radioUomo);
		radioDonna = (RadioButton) view.findViewById(R.id.radioDonna);
		btnEtaMinus = (ImageButton) view.findViewById(R.id.btnMinusEta);
		btnEtaPlus = (ImageButton) view.findViewById(R.id.btnPlusEta);
		txtEta = (EditText) view.findViewById(R.id.txtValueEta);
		btnEtaMinus.setOnClickListener(onMinusPlusEtaClickListener);
		btnEtaPlus.setOnClickListener(onMinusPlusEtaClickListener);
		weightRulerSection = (RelativeLayout) view
				.findViewById(R.id.rulerWeight);
		weightSeekBar = (SeekBar) weightRulerSection
				.findViewById(R.id.bar_weight);
		weightTextSection = (RelativeLayout) view
				.findViewById(R.id.bilanciaUpDown);
		txtBilancia = (EditText) weightTextSection.findViewById(R.id.txtValue);
		btnWeightMinus = (ImageButton) weightTextSection
				.findViewById(R.id.btnMinus);
		btnWeightPlus = (ImageButton) weightTextSection
				.findViewById(R.id.btnPlus);
		cmbMisuraWeight = (Spinner) view.findViewById(R.id.spinnerWeight);

		btnHeightMinus.setOnClickListener(onMinusPlusHeightClickListener);
		btnHeightPlus.setOnClickListener(onMinusPlusHeightClickListener);
		cmbMisuraHeight.setOnItemSelectedListener(onCmbHeightChangeListener);

		btnWeightMinus.setOnClickListener(onMinusPlusWeightClickListener);
		btnWeightPlus.setOnClickListener(onMinusPlusWeightClickListener);
		cmbMisuraWeight.setOnItemSelectedListener(onCmbWeightChangeListener);

		// The helpers must exist before _InitializeData, which uses all of them to read
		// preferences and convert units.
		database = new DatabaseConnector(getActivity());

		objFormat = new Formatter(getActivity());
		objConv = new Converter(getActivity());
		objPref = new Pref(getActivity());
		objSeekConverter = new SeekBarConverter(getActivity());
		objCalc = new CalcBMR(getActivity());
		getActivity().getActionBar().setIcon(R.drawable.bmr);
		getActivity().getActionBar().setSubtitle(getString(R.string.ic_menu_bmr_long));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true); 
		// Runs after all views and listeners are bound, because it sets text that fires the
		// watchers.
		_InitializeData();

		setHasOptionsMenu(true);
		// Starts the page at the top, where the inputs are.
		mainScrollView.pageScroll(ScrollView.FOCUS_UP);
		return view;
	}

	/**
	 * Loads units, height, weight, age and sex from preferences into the views. It also runs again
	 * after the preferences screen returns. indexSelection carries over between the lookups, so a
	 * unit with no matching item gets the index found by the previous lookup, or 0 for the first.
	 */
	private void _InitializeData() {
		int indexSelection = 0;
		for (int i = 0; i < cmbMisuraHeight.getAdapter().getCount(); i++)
			if (cmbMisuraHeight.getAdapter().getItem(i).toString()
					.equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
				break;
			}

		cmbMisuraHeight.setSelection(indexSelection);

		// Sets up the height ruler for the selected unit before the listeners are attached, so
		// this setup does not fire them.
		heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection,
				heightSeekBar, heightProgress);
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

		// The saved height is kept in meters and converted to the display unit. It is set after
		// the watchers are attached, so AlignProgressHeight moves the bar and heightProgress to
		// it.
		float myHeight = objPref.GetMyHeightInMeter(DomainPref.calc);
		myHeight = objConv.ConvertHeight(myHeight, "m",
				objPref.GetLengthMeasureUnit());
		// In ft+in mode the height is capped at GetLengthMax() / 10 and split into whole feet and
		// the remaining inches; other units write the value directly.
		if (objPref.GetLengthMeasureUnit().equals("ft+in"))
			if (myHeight > objConv.GetLengthMax() / 10.0F) {
				float usValue = Converter.InchToFeet(objConv.GetLengthMax() / 10.0F);
				txtRulerUS.setText(Integer.toString((int) usValue));
				txtRuler.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(usValue - (int) usValue)));
			} else {
				float usValue = Converter.InchToFeet(myHeight);
				txtRulerUS.setText(Integer.toString((int) usValue));
				txtRuler.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(usValue - (int) usValue)));
			}
		else{
			txtRuler.setText(objFormat.NormalizeHeight(myHeight));
		}

		for (int i = 0; i < cmbMisuraWeight.getAdapter().getCount(); i++)
			if (cmbMisuraWeight.getAdapter().getItem(i).toString()
					.equals(objPref.GetWeightMeasureUnit())) {
				indexSelection = i;
				break;
			}
		cmbMisuraWeight.setSelection(indexSelection);

		weightProgress = objSeekConverter.AdjustWeightSeekBar(getActivity(), weightRulerSection,
				weightSeekBar, weightProgress);
		txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));

		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);
		txtBilancia.setOnFocusChangeListener(onWeightTextListener);
		txtBilancia.removeTextChangedListener(onWeightValueChanged);
		txtBilancia.addTextChangedListener(onWeightValueChanged);

		// The saved weight is kept in kg and converted to the weight unit; the watcher then moves
		// the bar to it.
		float myWeight = objPref.GetMyWeightInKg(DomainPref.calc);
		myWeight = objConv.ConvertWeight(myWeight, "kg",
				objPref.GetWeightMeasureUnit());

		txtBilancia.setText(objFormat.NormalizeWeight(myWeight));
		for (int i = 0; i < cmbEnergySedentario.getAdapter().getCount(); i++)
			if (cmbEnergySedentario.getAdapter().getItem(i).toString()
					.equals(objPref.GetEnergyUnitMeasure())) {
				indexSelection = i;
				break;
			}
		cmbEnergySedentario.setSelection(indexSelection);
		
		for (int i = 0; i < cmbEnergyAttivo.getAdapter().getCount(); i++)
			if (cmbEnergyAttivo.getAdapter().getItem(i).toString()
					.equals(objPref.GetEnergyUnitMeasure())) {
				indexSelection = i;
				break;
			}
		cmbEnergyAttivo.setSelection(indexSelection);
		
		for (int i = 0; i < cmbEnergySportivo.getAdapter().getCount(); i++)
			if (cmbEnergySportivo.getAdapter().getItem(i).toString()
					.equals(objPref.GetEnergyUnitMeasure())) {
				indexSelection = i;
				break;
			}
		cmbEnergySportivo.setSelection(indexSelection);

		// Results start at the default text until a calculation runs.
		txtBmrSedentario.setText(getString(R.string.default_intero));
		txtBmrAttivo.setText(getString(R.string.default_intero));
		txtBmrSportivo.setText(getString(R.string.default_intero));

		txtEta.setText(Integer.toString(objPref.GetEta()));

		if (objPref.IsMan(DomainPref.calc))
			radioUomo.setChecked(true);
		else
			radioDonna.setChecked(true);
	}

	/**
	 * Saves the result texts and age so they survive recreation. Empty results are saved as the
	 * default number, and an age shorter than two characters is saved as "0", so a one-digit age
	 * such as "9" comes back as "0".
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (txtBmrSedentario.getText().length() == 0)
			outState.putString("txtBmrSedentario", getActivity().getString(R.string.default_numerico));
		else
			outState.putString("txtBmrSedentario", txtBmrSedentario.getText()
					.toString());
		if (txtBmrAttivo.getText().length() == 0)
			outState.putString("txtBmrAttivo", getActivity().getString(R.string.default_numerico));
		else
			outState.putString("txtBmrAttivo", txtBmrAttivo.getText()
					.toString());
		if (txtBmrSportivo.getText().length() == 0)
			outState.putString("txtBmrSportivo", getActivity().getString(R.string.default_numerico));
		else
			outState.putString("txtBmrSportivo", txtBmrSportivo.getText()
					.toString());
		if (txtEta.getText().length() < 2)
			outState.putString("txtEta", "0");
		else
			outState.putString("txtEta", txtEta.getText()
					.toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreateView, so restored values overwrite the defaults set by _InitializeData.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			txtBmrSedentario.setText(savedInstanceState
					.getString("txtBmrSedentario"));
			txtBmrAttivo.setText(savedInstanceState
					.getString("txtBmrAttivo"));
			txtBmrSportivo.setText(savedInstanceState
					.getString("txtBmrSportivo"));
			txtEta.setText(savedInstanceState
					.getString("txtEta"));
		}
	}

	/**
	 * Moves focus to the result text and hides the keyboard, so no input box opens the keyboard
	 * when the page appears.
	 */
	@Override
	public void onResume() {
		super.onResume();
		txtBmrSedentario.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preferences' result re-reads all values from preferences.
		if (requestCode == ListaPesoActivity.CODE_PREFERENCES)
			_InitializeData();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.bmi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Every menu item is reported as handled. The go item first validates: a zero weight, zero
	 * height or age shorter than two characters marks each failing box with an error and skips the
	 * calculation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_go)
			if (weightProgress == 0.0F || heightProgress == 0.0F || txtEta.getText().length()<2) {
				if (weightProgress == 0)
					txtBilancia.setError(getString(R.string.errorEmpty));
				if (heightProgress == 0.0F)
					txtRuler.setError(getString(R.string.errorEmpty));
				if (txtEta.getText().length() < 2)
					txtEta.setError(getString(R.string.errorEmpty));
				else if(txtEta.getText().toString().equals("0"))
					txtEta.setError(getString(R.string.errorEmpty));
			} else
			_ElabStart();

		return true;
	}

	/**
	 * Clears the input errors, shows the progress bar, hides the keyboard and scrolls to the
	 * results. Then it computes the three rates and saves the inputs back to preferences.
	 */
	private void _ElabStart() {
		txtRuler.setError(null);
		txtBilancia.setError(null);
		txtEta.setError(null);
		
		progressBar.setVisibility(View.VISIBLE);
		txtBmrSedentario.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());
		mainScrollView.pageScroll(ScrollView.FOCUS_DOWN);
		// An empty age box counts as 0.
		int eta = 0;
		if (txtEta.getText().length() > 0)
			eta = Integer.parseInt(txtEta.getText().toString());

		// Inputs are converted from the units selected in the spinners to cm and kg before
		// calculation; the three calls differ only in the method used.
		int valueBmrSedentario = objCalc.CalcBmrSedentario(
				objConv.ConvertHeight(heightProgress,
						cmbMisuraHeight.getSelectedItem().toString(), "cm"),
				objConv.ConvertWeight(weightProgress,
						cmbMisuraWeight.getSelectedItem().toString(), "kg"),
				eta, radioUomo.isChecked());
		
		int valueBmrAttivo = objCalc.CalcBmrNormale(
				objConv.ConvertHeight(heightProgress,
						cmbMisuraHeight.getSelectedItem().toString(), "cm"),
				objConv.ConvertWeight(weightProgress,
						cmbMisuraWeight.getSelectedItem().toString(), "kg"),
				eta, radioUomo.isChecked());
		
		
		
		int valueBmrSportivo = objCalc.CalcBmrSportivo(
				objConv.ConvertHeight(heightProgress,
						cmbMisuraHeight.getSelectedItem().toString(), "cm"),
				objConv.ConvertWeight(weightProgress,
						cmbMisuraWeight.getSelectedItem().toString(), "kg"),
				eta, radioUomo.isChecked());

		// Results arrive in KCal and are converted to the energy unit in preferences for display.
		txtBmrSedentario.setText(Integer.toString(objConv.ConvertEnergy("KCal",
				objPref.GetEnergyUnitMeasure(),
				valueBmrSedentario)));
		txtBmrAttivo.setText(Integer.toString(objConv.ConvertEnergy("KCal",
				objPref.GetEnergyUnitMeasure(),
				valueBmrAttivo)));
		txtBmrSportivo.setText(Integer.toString(objConv.ConvertEnergy("KCal",
				objPref.GetEnergyUnitMeasure(),
				valueBmrSportivo)));
		
		// Height is stored in meters and weight in kg, the units _InitializeData converts from
		// when it reads them back.
		objPref.SetMyHeight(
				objConv.ConvertHeight(heightProgress,
						cmbMisuraHeight.getSelectedItem().toString(), "m"),
				DomainPref.calc);
		objPref.SetMyWeight(
				objConv.ConvertWeight(weightProgress,
						cmbMisuraWeight.getSelectedItem().toString(), "kg"),
				DomainPref.calc);
		objPref.SetEta(eta);
		objPref.SetMan(radioUomo.isChecked(), DomainPref.calc);
		// The progress bar is shown and hidden within this one call.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Parses the height box into heightProgress and moves the bar to it in tenths; for example
	 * "175,5" becomes 175.5 and progress 1755. In ft+in mode the feet box is parsed as an integer
	 * and added after FeetToInch. Any parse failure, including an empty box or a decimal feet
	 * value, resets the value to 0.
	 */
	private void AlignProgressHeight() {
		float progress = 0;
		try {
			progress = Float.parseFloat(txtRuler.getText().toString().replace(',', '.'));
			// in ft+in mode the feet field is added to the inches
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				int usValue = Integer.parseInt(txtRulerUS.getText().toString());
				progress += Converter.FeetToInch(usValue);
			}

		} catch (Exception ex) {
			progress = 0;
		}
		heightProgress = progress;
		// The bar's listener is detached while setting progress, so the bar does not rewrite the
		// box the user is typing in.
		heightSeekBar.setOnSeekBarChangeListener(null);
		heightSeekBar.setProgress((int) (progress * 10));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
	}

	/**
	 * Same as AlignProgressHeight for weight: the box is parsed with a comma read as a decimal
	 * point, a failure gives 0, and the bar is moved with its listener detached.
	 */
	private void AlignProgressWeight() {
		float progress = 0;
		try {
			progress = Float.parseFloat(txtBilancia.getText().toString().replace(',', '.'));
		} catch (Exception ex) {
			progress = 0;
		}
		weightProgress = progress;
		weightSeekBar.setOnSeekBarChangeListener(null);
		weightSeekBar.setProgress((int) (progress * 10));
		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);
	}
}
