/*
 * Reads a height, three lengths named collo, vita and fianchi, and a man or woman choice, and
 * passes them in centimetres to CalcGrasso to show a percentage, a description and an image.
 * Height uses a seek bar, a text box and minus and plus buttons; the other measures use only boxes
 * and buttons. In "ft+in" mode each measure has a whole-feet box beside its inches box. Focus-loss
 * listeners clamp typed values and copy them into float fields, and text watchers keep
 * heightProgress and the bar in step. _InitializeData loads everything from the preferences, and a
 * calculation saves the measures back in metres.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.calculate.CalcGrasso;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.unitMeasure.SeekBarConverter;
import com.apps.utility.Pref;

public class GrassoActivity extends Fragment {

	DatabaseConnector database;
	DrawerLayout sideNavigationView;
	ListView sideListView;
	ActionBarDrawerToggle mDrawerToggle;
	String[] sideItems;
	ProgressBar progressBar;

	Formatter objFormat = null;
	SeekBarConverter objSeekConverter = null;
	Converter objConv = null;
	Pref objPref = null;
	/**
	 * isFirstUnitHeightSelected lets the first unit-spinner callback pass without writing the unit
	 * preference. That first callback follows the initial selection of the stored unit that
	 * _InitializeData makes. Later callbacks store the chosen unit.
	 */
	boolean isFirstUnitHeightSelected = true, isFirstUnitCircumferenceSelected = true, isFirstUnitweightSelected = true;
	CalcGrasso objCalc = null;

	ScrollView mainScrollView = null;

	private RelativeLayout heightTextSection = null;
	/**
	 * txtRuler holds the height, or only its inches part in "ft+in" mode. txtRulerUS holds the
	 * whole feet and is made visible only when "ft+in" is chosen. Each length section below uses
	 * the same pair of boxes.
	 */
	private EditText txtRuler = null, txtRulerUS = null;
	ImageButton btnHeightMinus = null, btnHeightPlus = null;

	private RelativeLayout heightRulerSection = null;
	private SeekBar heightSeekBar = null;
	Spinner cmbMisuraHeight = null;
	/**
	 * Height in the current length unit, as total inches in "ft+in" mode. The seek bar's progress
	 * is this value times ten, so a height of 175.5 sits at progress 1755 and the bar's top is
	 * getMax() / 10.
	 */
	float heightProgress = 0.0f;

	private RelativeLayout fianchiTextSection = null;
	private EditText txtRulerFianchi = null, txtRulerFianchiUS = null;
	ImageButton btnFianchiMinus = null, btnFianchiPlus = null;
	Spinner cmbMisuraFianchi = null;

	private RelativeLayout vitaTextSection = null;
	private EditText txtRulerVita = null, txtRulerVitaUS = null;
	ImageButton btnVitaMinus = null, btnVitaPlus = null;
	Spinner cmbMisuraVita = null;

	private RelativeLayout colloTextSection = null;
	private EditText txtRulerCollo = null, txtRulerColloUS = null;
	ImageButton btnColloMinus = null, btnColloPlus = null;
	Spinner cmbMisuraCollo = null;
	/**
	 * Lengths in the current unit, as total inches in "ft+in" mode. vitaLength and fianchiLength
	 * follow their boxes on focus loss. colloLength changes only through its buttons, unit
	 * changes, loading and restore, so the collo value used in a calculation is read from its
	 * boxes instead.
	 */
	float vitaLength = 0.0f;
	float fianchiLength = 0.0f;
	float colloLength = 0.0f;

	private RadioButton radioUomo = null, radioDonna = null;

	private TextView txtGrassoValue = null, txtGrassoValueDesc = null;
	/**
	 * Drawable id currently shown in imageGrasso. It is kept in a field so onSaveInstanceState can
	 * store it and a reload can put the placeholder back.
	 */
	private int resourceImageView;
	private ImageView imageGrasso = null;

	private ImageButton btnHelp = null;

	/**
	 * Shows the help text in a dialog built from the help layout. The close button's handler is
	 * empty because pressing an AlertDialog button dismisses the dialog by itself.
	 */
	View.OnClickListener OnHelpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewZoom = inflater.inflate(R.layout.help, null);
			TextView txtInfo = (TextView) viewZoom.findViewById(R.id.textView1);
			AlertDialog.Builder zoomDialog = new AlertDialog.Builder(getActivity());
			zoomDialog.setView(viewZoom);
			txtInfo.setText(getString(R.string.helpGrasso));
			zoomDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			zoomDialog.show();
		}
	};

	/**
	 * Realigns the seek bar on every edit of the height box. The seek bar listener and the unit
	 * spinners detach this watcher while they write the box, so their own writes don't move the
	 * bar again.
	 */
	TextWatcher onHeightValueChanged = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			AlignProgressHeight();
		}
	};

	/**
	 * Same realignment for the feet box. It is a separate instance so each box can drop and
	 * restore its own watcher independently.
	 */
	TextWatcher onHeightUSValueChanged = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			AlignProgressHeight();
		}
	};

	/**
	 * On focus loss, caps the typed height at the bar's top. In "ft+in" mode both boxes are summed
	 * into inches, capped, and written back split into whole feet and the inches left over.
	 * Nothing happens there when either box is empty. In other units only the single box is
	 * checked against the cap.
	 */
	View.OnFocusChangeListener onHeightTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
							// getMax() / 10.0f is the largest height the bar can show; a bar max
							// of 2500 gives 250.0.
							if (inch > heightSeekBar.getMax() / 10.0f) {
								float feet = Converter.InchToFeet(heightSeekBar.getMax() / 10.0f);
								// (int) feet keeps the whole feet for the feet box, and the
								// fraction goes back through FeetToInch for the inch box. A total
								// that InchToFeet turns into 5.5 therefore shows 5 and
								// FeetToInch(0.5).
								txtRulerUS.setText(Integer.toString((int) feet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerUS.setText(Integer.toString((int) feet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					} else if (txtRuler.getText().length() > 0
							&& Float.parseFloat(txtRuler.getText().toString().replace(",", ".")) > heightSeekBar.getMax() / 10.0f)
						txtRuler.setText(objFormat.NormalizeHeight(heightSeekBar.getMax() / 10.0f));
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				// Runs even after a parse failure, so heightProgress and the bar follow whatever
				// the boxes now hold. The setText calls above have already triggered the watchers;
				// this call aligns from both finished boxes.
				AlignProgressHeight();
			}
		}
	};
	/**
	 * Focus loss on the feet box. An empty box is filled with "0"; otherwise the same sum, cap and
	 * re-split as the inch box is applied. Outside "ft+in" mode nothing is clamped here.
	 */
	View.OnFocusChangeListener onHeightUSTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerUS.getText().length() == 0) {
							// The watcher is detached for this write, so the bar is aligned only
							// once, by the call below, after the box holds "0".
							txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
							txtRulerUS.setText("0");
							txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
						} else if (txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
							if (inch > heightSeekBar.getMax() / 10.0f) {
								float feet = Converter.InchToFeet(heightSeekBar.getMax() / 10.0f);
								txtRulerUS.setText(Integer.toString((int) feet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerUS.setText(Integer.toString((int) feet));
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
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
	 * Steps the height from heightProgress rather than from the box text. The result is written to
	 * the boxes, and the watchers plus the final AlignProgressHeight carry it back into
	 * heightProgress and the bar.
	 */
	View.OnClickListener onMinusPlusHeightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnHeightMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitDecrement(heightProgress);
					float feet = Converter.InchToFeet(newValue);
					txtRulerUS.setText(Integer.toString((int) feet));
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
				} else
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitDecrement(heightProgress)));
			} else {

				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// heightSeekBar.getMax() / 10 here is an int division, so a bar max of 2505
					// caps the increment at 250, not 250.5.
					float newValue = objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10);
					float feet = Converter.InchToFeet(newValue);
					txtRulerUS.setText(Integer.toString((int) feet));
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
				} else
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10)));
			}
			// Clears any error left on the height box.
			txtRuler.setError(null);
			// In "ft+in" mode the feet box is written first, so its watcher aligns with the new
			// feet and the old inches. This call aligns again from both updated boxes.
			AlignProgressHeight();
		}
	};

	/**
	 * Only onProgressChanged acts. Progress is kept in tenths of the unit, so progress 1755 gives
	 * heightProgress 175.5.
	 */
	SeekBar.OnSeekBarChangeListener onHeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { }

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			heightProgress = progress / 10.0f;

			// The watchers are detached while the boxes are written. Otherwise AlignProgressHeight
			// would parse the formatted text and move the bar again during a drag.
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				float feet = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) feet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			} else
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		}
	};

	/**
	 * Handles a new height unit. It converts heightProgress from the stored unit to the chosen
	 * one, stores the choice after the first call, and refits the seek bar. It then rewrites the
	 * height boxes, converts the three lengths, and moves the three other spinners to the stored
	 * unit.
	 */
	public AdapterView.OnItemSelectedListener onCmbHeightChangeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			progressBar.setVisibility(View.VISIBLE);
			// The old unit is read from the preference before it is overwritten below. Swapping
			// these two steps would convert from the new unit to itself.
			float newProgress = objConv.ConvertHeight(heightProgress, objPref.GetLengthMeasureUnit(), cmbMisuraHeight.getAdapter().getItem(position).toString());
			if (cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerUS.setVisibility(View.VISIBLE);
			else
				txtRulerUS.setVisibility(View.GONE);
			if (isFirstUnitHeightSelected)
				isFirstUnitHeightSelected = false;
			else
				objPref.SetLengthMeasureUnit(cmbMisuraHeight.getAdapter().getItem(position).toString());

			// AdjustHeightSeekBar receives the converted value, and its return becomes
			// heightProgress. The boxes below therefore show what the refitted bar holds.
			heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, newProgress);

			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			if (!cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			else {
				float feet = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) feet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

			// Each length is converted from the unit its own spinner still shows to the preference
			// unit. The spinners are moved to that unit only at the end, so this order must hold.
			fianchiLength = objConv.ConvertHeight(fianchiLength, cmbMisuraFianchi.getSelectedItem().toString(), objPref.GetLengthMeasureUnit());
			// position is the height spinner's index, and it is used on this adapter too. Whether
			// the feet box shows is decided by the item at that same index.
			if (cmbMisuraFianchi.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerFianchiUS.setVisibility(View.VISIBLE);
			else
				txtRulerFianchiUS.setVisibility(View.GONE);

			if (!cmbMisuraFianchi.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
			else {
				float feet = Converter.InchToFeet(fianchiLength);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			colloLength = objConv.ConvertHeight(colloLength, cmbMisuraCollo.getSelectedItem().toString(), objPref.GetLengthMeasureUnit());
			if (cmbMisuraCollo.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerColloUS.setVisibility(View.VISIBLE);
			else
				txtRulerColloUS.setVisibility(View.GONE);

			if (!cmbMisuraCollo.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerCollo.setText(objFormat.NormalizeHeight(colloLength));
			else {
				float feet = Converter.InchToFeet(colloLength);
				txtRulerColloUS.setText(Integer.toString((int) feet));
				txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			vitaLength = objConv.ConvertHeight(vitaLength, cmbMisuraVita.getSelectedItem().toString(), objPref.GetLengthMeasureUnit());
			if (cmbMisuraVita.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerVitaUS.setVisibility(View.VISIBLE);
			else
				txtRulerVitaUS.setVisibility(View.GONE);

			if (!cmbMisuraVita.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
			else {
				float feet = Converter.InchToFeet(vitaLength);
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			// Moves each length spinner to the stored unit. Index 0 is used when the unit is not
			// in the adapter.
			int indexSelection = 0;
			for (int i = 0; i < cmbMisuraCollo.getAdapter().getCount(); i++)
				if (cmbMisuraCollo.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
					indexSelection = i;
					break;
				}
			cmbMisuraCollo.setSelection(indexSelection);

			indexSelection = 0;
			for (int i = 0; i < cmbMisuraVita.getAdapter().getCount(); i++)
				if (cmbMisuraVita.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
					indexSelection = i;
					break;
				}
			cmbMisuraVita.setSelection(indexSelection);

			indexSelection = 0;
			for (int i = 0; i < cmbMisuraFianchi.getAdapter().getCount(); i++)
				if (cmbMisuraFianchi.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
					indexSelection = i;
					break;
				}
			cmbMisuraFianchi.setSelection(indexSelection);

			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Handles a unit picked on one of the three length spinners; newMeasure is that spinner's
	 * selected unit. Height and every length are converted from the stored unit to newMeasure, and
	 * the three length spinners are moved to it. newMeasure is stored last, which keeps the old
	 * unit readable for every conversion.
	 */
	public AdapterView.OnItemSelectedListener onCmbCircChangeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			progressBar.setVisibility(View.VISIBLE);
			String newMeasure = "";
			if (parent.equals(cmbMisuraCollo))
				newMeasure = cmbMisuraCollo.getSelectedItem().toString();
			else if (parent.equals(cmbMisuraVita))
				newMeasure = cmbMisuraVita.getSelectedItem().toString();
			else
				newMeasure = cmbMisuraFianchi.getSelectedItem().toString();
			float newProgress = objConv.ConvertHeight(heightProgress, objPref.GetLengthMeasureUnit(), newMeasure);

			if (cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerUS.setVisibility(View.VISIBLE);
			else
				txtRulerUS.setVisibility(View.GONE);

			heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, newProgress);
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			if (!cmbMisuraHeight.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			else {
				float feet = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int) feet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);

			fianchiLength = objConv.ConvertHeight(fianchiLength, objPref.GetLengthMeasureUnit(), newMeasure);
			if (cmbMisuraFianchi.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerFianchiUS.setVisibility(View.VISIBLE);
			else
				txtRulerFianchiUS.setVisibility(View.GONE);

			if (!cmbMisuraFianchi.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
			else {
				float feet = Converter.InchToFeet(fianchiLength);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			colloLength = objConv.ConvertHeight(colloLength, objPref.GetLengthMeasureUnit(), newMeasure);
			if (cmbMisuraCollo.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerColloUS.setVisibility(View.VISIBLE);
			else
				txtRulerColloUS.setVisibility(View.GONE);

			if (!cmbMisuraCollo.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerCollo.setText(objFormat.NormalizeHeight(colloLength));
			else {
				float feet = Converter.InchToFeet(colloLength);
				txtRulerColloUS.setText(Integer.toString((int) feet));
				txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			vitaLength = objConv.ConvertHeight(vitaLength, objPref.GetLengthMeasureUnit(), newMeasure);
			if (cmbMisuraVita.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerVitaUS.setVisibility(View.VISIBLE);
			else
				txtRulerVitaUS.setVisibility(View.GONE);

			if (!cmbMisuraVita.getAdapter().getItem(position).toString().equals("ft+in"))
				txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
			else {
				float feet = Converter.InchToFeet(vitaLength);
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}

			int indexSelection = 0;
			for (int i = 0; i < cmbMisuraCollo.getAdapter().getCount(); i++)
				if (cmbMisuraCollo.getAdapter().getItem(i).toString().equals(newMeasure)) {
					indexSelection = i;
					break;
				}
			cmbMisuraCollo.setSelection(indexSelection);

			indexSelection = 0;
			for (int i = 0; i < cmbMisuraVita.getAdapter().getCount(); i++)
				if (cmbMisuraVita.getAdapter().getItem(i).toString().equals(newMeasure)) {
					indexSelection = i;
					break;
				}
			cmbMisuraVita.setSelection(indexSelection);

			indexSelection = 0;
			for (int i = 0; i < cmbMisuraFianchi.getAdapter().getCount(); i++)
				if (cmbMisuraFianchi.getAdapter().getItem(i).toString().equals(newMeasure)) {
					indexSelection = i;
					break;
				}
			cmbMisuraFianchi.setSelection(indexSelection);

			// Shares isFirstUnitHeightSelected with the height spinner listener, so whichever
			// listener fires first skips the write.
			if (isFirstUnitHeightSelected)
				isFirstUnitHeightSelected = false;
			else
				objPref.SetLengthMeasureUnit(newMeasure);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) { }
	};

	/**
	 * On focus loss, caps the collo boxes at GetLengthMax() / 10.0f, in the same way the height
	 * boxes are capped. AlignProgressCollo then leaves colloLength as it is.
	 */
	View.OnFocusChangeListener onColloTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerCollo.getText().length() > 0 && txtRulerColloUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerColloUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerCollo.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerColloUS.setText(Integer.toString((int) feet));
								txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerColloUS.setText(Integer.toString((int) feet));
								txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					} else if (txtRulerCollo.getText().length() > 0
							&& Float.parseFloat(txtRulerCollo.getText().toString().replace(",", ".")) > objConv.GetLengthMax() / 10.0f)
						txtRulerCollo.setText(objFormat.NormalizeHeight(objConv.GetLengthMax() / 10.0f));
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: calculating marks the box as empty
				}
				AlignProgressCollo();
			}
		}
	};

	/**
	 * An empty feet box becomes "0". No watcher is detached, since the collo boxes have none.
	 */
	View.OnFocusChangeListener onColloUSTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerColloUS.getText().length() == 0)
							txtRulerColloUS.setText("0");
						else if (txtRulerCollo.getText().length() > 0 && txtRulerColloUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerColloUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerCollo.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerColloUS.setText(Integer.toString((int) feet));
								txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerColloUS.setText(Integer.toString((int) feet));
								txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: calculating marks the box as empty
				}
				AlignProgressCollo();
			}
		}
	};

	/**
	 * Steps colloLength from its field value, not from the box text, and writes the result back.
	 * In "ft+in" mode the new total is split into whole feet and the inches left over. The
	 * increment is capped at GetLengthMax() / 10.0f.
	 */
	View.OnClickListener onMinusPlusColloClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnColloMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitDecrement(colloLength);
					float feet = Converter.InchToFeet(newValue);
					txtRulerColloUS.setText(Integer.toString((int) feet));
					txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					colloLength = newValue;
				} else {
					colloLength = objConv.SetHeightUnitDecrement(colloLength);
					txtRulerCollo.setText(objFormat.NormalizeHeight(colloLength));
				}
			} else {

				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitIncrement(colloLength, objConv.GetLengthMax() / 10.0f);
					float feet = Converter.InchToFeet(newValue);
					txtRulerColloUS.setText(Integer.toString((int) feet));
					txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					colloLength = newValue;
				} else {
					colloLength = objConv.SetHeightUnitIncrement(colloLength, objConv.GetLengthMax() / 10.0f);
					txtRulerCollo.setText(objFormat.NormalizeHeight(colloLength));
				}
			}
			// Clears the empty-value error that onOptionsItemSelected may have set.
			txtRulerCollo.setError(null);
		}
	};

	/**
	 * Same cap as the collo box. AlignProgressVita then copies the boxes into vitaLength, and text
	 * that does not parse becomes 0.
	 */
	View.OnFocusChangeListener onVitaTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerVita.getText().length() > 0 && txtRulerVitaUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerVitaUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerVita.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					} else if (txtRulerVita.getText().length() > 0
							&& Float.parseFloat(txtRulerVita.getText().toString().replace(",", ".")) > objConv.GetLengthMax() / 10.0f)
						txtRulerVita.setText(objFormat.NormalizeHeight(objConv.GetLengthMax() / 10.0f));
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressVita reads it as 0
				}
				AlignProgressVita();
			}
		}
	};

	/**
	 * An empty feet box becomes "0" before the sum and cap. AlignProgressVita then reads both
	 * boxes.
	 */
	View.OnFocusChangeListener onVitaUSTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerVitaUS.getText().length() == 0)
							txtRulerVitaUS.setText("0");
						else if (txtRulerVita.getText().length() > 0 && txtRulerVitaUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerVitaUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerVita.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressVita reads it as 0
				}
				AlignProgressVita();
			}
		}
	};

	/**
	 * Steps vitaLength from its field and rewrites the boxes, as the collo buttons do. The field
	 * is set here directly because no watcher reads the vita boxes.
	 */
	View.OnClickListener onMinusPlusVitaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnVitaMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitDecrement(vitaLength);
					float feet = Converter.InchToFeet(newValue);
					txtRulerVitaUS.setText(Integer.toString((int) feet));
					txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					vitaLength = newValue;
				} else {
					vitaLength = objConv.SetHeightUnitDecrement(vitaLength);
					txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
				}
			} else {

				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitIncrement(vitaLength, objConv.GetLengthMax() / 10.0f);
					float feet = Converter.InchToFeet(newValue);
					txtRulerVitaUS.setText(Integer.toString((int) feet));
					txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					vitaLength = newValue;
				} else {
					vitaLength = objConv.SetHeightUnitIncrement(vitaLength, objConv.GetLengthMax() / 10.0f);
					txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
				}
			}
			txtRulerVita.setError(null);
		}
	};

	/**
	 * Same cap as the collo box. AlignProgressFianchi then copies the boxes into fianchiLength,
	 * and text that does not parse becomes 0.
	 */
	View.OnFocusChangeListener onFianchiTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerFianchi.getText().length() > 0 && txtRulerFianchiUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerFianchiUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerFianchi.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					} else if (txtRulerFianchi.getText().length() > 0
							&& Float.parseFloat(txtRulerFianchi.getText().toString().replace(",", ".")) > objConv.GetLengthMax() / 10.0f)
						txtRulerFianchi.setText(objFormat.NormalizeHeight(objConv.GetLengthMax() / 10.0f));
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressFianchi reads it as 0
				}
				AlignProgressFianchi();
			}
		}
	};

	/**
	 * An empty feet box becomes "0" before the sum and cap. AlignProgressFianchi then reads both
	 * boxes.
	 */
	View.OnFocusChangeListener onFianchiUSTextListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						if (txtRulerFianchiUS.getText().length() == 0)
							txtRulerFianchiUS.setText("0");
						else if (txtRulerFianchi.getText().length() > 0 && txtRulerFianchiUS.getText().length() > 0) {
							float inch = Converter.FeetToInch(Float.parseFloat(txtRulerFianchiUS.getText().toString().replace(",", ".")));
							inch += Float.parseFloat(txtRulerFianchi.getText().toString().replace(",", "."));
							if (inch > objConv.GetLengthMax() / 10.0f) {
								float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							} else {
								float feet = Converter.InchToFeet(inch);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
							}
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressFianchi reads it as 0
				}
				AlignProgressFianchi();
			}
		}
	};

	/**
	 * Steps fianchiLength from its field and rewrites the boxes. The increment is capped at
	 * GetLengthMax() / 10.0f.
	 */
	View.OnClickListener onMinusPlusFianchiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnFianchiMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitDecrement(fianchiLength);
					float feet = Converter.InchToFeet(newValue);
					txtRulerFianchiUS.setText(Integer.toString((int) feet));
					txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					fianchiLength = newValue;
				} else {
					fianchiLength = objConv.SetHeightUnitDecrement(fianchiLength);
					txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
				}
			} else {

				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					float newValue = objConv.SetHeightUnitIncrement(fianchiLength, objConv.GetLengthMax() / 10.0f);
					float feet = Converter.InchToFeet(newValue);
					txtRulerFianchiUS.setText(Integer.toString((int) feet));
					txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
					fianchiLength = newValue;
				} else {
					fianchiLength = objConv.SetHeightUnitIncrement(fianchiLength, objConv.GetLengthMax() / 10.0f);
					txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
				}
			}
			txtRulerFianchi.setError(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// The placeholder image is set before any view exists. onActivityCreated may replace
			// it with a saved id.
			resourceImageView = R.drawable.segnaposto;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// No container means no view is built, and none of the view fields are set.
		if (container == null)
			return null;

		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.activity_grasso, container, false);

		mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		heightRulerSection = (RelativeLayout) rootView.findViewById(R.id.rulerHeight);
		// Each measure section reuses the same child ids (txtValue, txtValueUS, btnMinus,
		// btnPlus). The lookups are therefore scoped to the section layout rather than rootView.
		heightSeekBar = (SeekBar) heightRulerSection.findViewById(R.id.bar_height);
		heightTextSection = (RelativeLayout) rootView.findViewById(R.id.heightUpDown);
		txtRuler = (EditText) heightTextSection.findViewById(R.id.txtValue);
		txtRulerUS = (EditText) heightTextSection.findViewById(R.id.txtValueUS);
		btnHeightMinus = (ImageButton) heightTextSection.findViewById(R.id.btnMinus);
		btnHeightPlus = (ImageButton) heightTextSection.findViewById(R.id.btnPlus);
		cmbMisuraHeight = (Spinner) rootView.findViewById(R.id.spinnerHeight);

		colloTextSection = (RelativeLayout) rootView.findViewById(R.id.colloUpDown);
		txtRulerCollo = (EditText) colloTextSection.findViewById(R.id.txtValue);
		txtRulerColloUS = (EditText) colloTextSection.findViewById(R.id.txtValueUS);
		btnColloMinus = (ImageButton) colloTextSection.findViewById(R.id.btnMinus);
		btnColloPlus = (ImageButton) colloTextSection.findViewById(R.id.btnPlus);
		cmbMisuraCollo = (Spinner) rootView.findViewById(R.id.spinnerCollo);

		vitaTextSection = (RelativeLayout) rootView.findViewById(R.id.vitaUpDown);
		txtRulerVita = (EditText) vitaTextSection.findViewById(R.id.txtValue);
		txtRulerVitaUS = (EditText) vitaTextSection.findViewById(R.id.txtValueUS);
		btnVitaMinus = (ImageButton) vitaTextSection.findViewById(R.id.btnMinus);
		btnVitaPlus = (ImageButton) vitaTextSection.findViewById(R.id.btnPlus);
		cmbMisuraVita = (Spinner) rootView.findViewById(R.id.spinnerVita);

		fianchiTextSection = (RelativeLayout) rootView.findViewById(R.id.fianchiUpDown);
		txtRulerFianchi = (EditText) fianchiTextSection.findViewById(R.id.txtValue);
		txtRulerFianchiUS = (EditText) fianchiTextSection.findViewById(R.id.txtValueUS);
		btnFianchiMinus = (ImageButton) fianchiTextSection.findViewById(R.id.btnMinus);
		btnFianchiPlus = (ImageButton) fianchiTextSection.findViewById(R.id.btnPlus);
		cmbMisuraFianchi = (Spinner) rootView.findViewById(R.id.spinnerFianchi);

		btnHelp = (ImageButton) rootView.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(OnHelpClickListener);

		txtGrassoValue = (TextView) rootView.findViewById(R.id.txtgrassoValue);
		txtGrassoValueDesc = (TextView) rootView.findViewById(R.id.txtgrassoDesc);
		imageGrasso = (ImageView) rootView.findViewById(R.id.imggrasso);
		radioUomo = (RadioButton) rootView.findViewById(R.id.radioUomo);
		radioDonna = (RadioButton) rootView.findViewById(R.id.radioDonna);

		// Only the height spinner gets a selection listener here; the length boxes get their focus
		// listeners in _InitializeData.
		btnHeightMinus.setOnClickListener(onMinusPlusHeightClickListener);
		btnHeightPlus.setOnClickListener(onMinusPlusHeightClickListener);
		cmbMisuraHeight.setOnItemSelectedListener(onCmbHeightChangeListener);

		btnColloMinus.setOnClickListener(onMinusPlusColloClickListener);
		btnColloPlus.setOnClickListener(onMinusPlusColloClickListener);

		btnVitaMinus.setOnClickListener(onMinusPlusVitaClickListener);
		btnVitaPlus.setOnClickListener(onMinusPlusVitaClickListener);

		btnFianchiMinus.setOnClickListener(onMinusPlusFianchiClickListener);
		btnFianchiPlus.setOnClickListener(onMinusPlusFianchiClickListener);

		// The helpers are built before _InitializeData, which reads the preference, converter,
		// formatter and seek bar helpers.
		database = new DatabaseConnector(getActivity());
		objSeekConverter = new SeekBarConverter(getActivity());
		objFormat = new Formatter(getActivity());
		objConv = new Converter(getActivity());
		objPref = new Pref(getActivity());
		objCalc = new CalcGrasso(getActivity());

		getActivity().getActionBar().setIcon(R.drawable.grasso);
		getActivity().getActionBar().setSubtitle(getString(R.string.ic_menu_grasso_long));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);

		_InitializeData();
		setHasOptionsMenu(true);
		// Starts the page at the top.
		mainScrollView.pageScroll(ScrollView.FOCUS_UP);
		
		// The three length spinners can't be changed by hand; the height spinner listener moves
		// them to the stored unit.
		cmbMisuraCollo.setEnabled(false);
		cmbMisuraVita.setEnabled(false);
		cmbMisuraFianchi.setEnabled(false);

		return rootView;
	}

	/**
	 * Fills every control from the preferences in the stored unit. It runs from onCreateView and
	 * again after the preferences screen returns.
	 */
	private void _InitializeData() {
		int indexSelection = 0;
		for (int i = 0; i < cmbMisuraHeight.getAdapter().getCount(); i++)
			if (cmbMisuraHeight.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
				break;
			}
		cmbMisuraHeight.setSelection(indexSelection);

		// The bar is refitted with the current heightProgress, 0.0 on the first load, before the
		// stored height is read. The watchers attached below then move the bar to the stored
		// height.
		heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, heightProgress);
		txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
		txtRuler.setOnFocusChangeListener(onHeightTextListener);
		txtRulerUS.setOnFocusChangeListener(onHeightUSTextListener);
		// The watchers are attached before the stored height is written below. Those setText calls
		// therefore run AlignProgressHeight, which is how the seek bar and heightProgress get the
		// stored height.
		// Removed first: a reload after the preferences runs this again, and a watcher added
		// twice would realign from half-updated boxes.
		txtRuler.removeTextChangedListener(onHeightValueChanged);
		txtRuler.addTextChangedListener(onHeightValueChanged);
		txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
		txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		// The height is stored in metres and converted to the current unit. Only the "ft+in"
		// branch caps it at GetLengthMax() / 10.
		float storedHeight = objPref.GetMyHeightInMeter(Pref.DomainPref.calc);
		storedHeight = objConv.ConvertHeight(storedHeight, "m", objPref.GetLengthMeasureUnit());
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			if (storedHeight > objConv.GetLengthMax() / 10.0f) {
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
				txtRulerUS.setText(Integer.toString((int) feet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			} else {
				float feet = Converter.InchToFeet(storedHeight);
				txtRulerUS.setText(Integer.toString((int) feet));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
		} else
			txtRuler.setText(objFormat.NormalizeHeight(storedHeight));

		// indexSelection is not reset here. A unit missing from this adapter therefore keeps the
		// index found for the height spinner, and the same carries over to the vita and fianchi
		// searches.
		for (int i = 0; i < cmbMisuraCollo.getAdapter().getCount(); i++)
			if (cmbMisuraCollo.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
				break;
			}
		cmbMisuraCollo.setSelection(indexSelection);
		// This first write puts the whole converted value in the box. The pass further down
		// rewrites each box, splitting it into feet and inches in "ft+in" mode.
		colloLength = objConv.ConvertHeight(objPref.GetCollo(), "m", objPref.GetLengthMeasureUnit());
		txtRulerCollo.setText(objFormat.NormalizeHeight(colloLength));
		txtRulerCollo.setOnFocusChangeListener(onColloTextListener);
		txtRulerColloUS.setOnFocusChangeListener(onColloUSTextListener);

		for (int i = 0; i < cmbMisuraVita.getAdapter().getCount(); i++)
			if (cmbMisuraVita.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
				break;
			}
		cmbMisuraVita.setSelection(indexSelection);
		vitaLength = objConv.ConvertHeight(objPref.GetVita(), "m", objPref.GetLengthMeasureUnit());
		txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
		txtRulerVita.setOnFocusChangeListener(onVitaTextListener);
		txtRulerVitaUS.setOnFocusChangeListener(onVitaUSTextListener);

		for (int i = 0; i < cmbMisuraFianchi.getAdapter().getCount(); i++)
			if (cmbMisuraFianchi.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = i;
				break;
			}
		cmbMisuraFianchi.setSelection(indexSelection);
		fianchiLength = objConv.ConvertHeight(objPref.GetFianchi(), "m", objPref.GetLengthMeasureUnit());
		txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
		txtRulerFianchi.setOnFocusChangeListener(onFianchiTextListener);
		txtRulerFianchiUS.setOnFocusChangeListener(onFianchiUSTextListener);

		// The stored lengths are read and converted again. In "ft+in" mode the total inches are
		// capped at GetLengthMax() / 10 and split across both boxes. The fields set above keep the
		// unsplit, uncapped totals.
		float storedCollo = objPref.GetCollo();
		storedCollo = objConv.ConvertHeight(storedCollo, "m", objPref.GetLengthMeasureUnit());
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			if (storedCollo > objConv.GetLengthMax() / 10.0f) {
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
				txtRulerColloUS.setText(Integer.toString((int) feet));
				txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			} else {
				float feet = Converter.InchToFeet(storedCollo);
				txtRulerColloUS.setText(Integer.toString((int) feet));
				txtRulerCollo.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
		} else
			txtRulerCollo.setText(objFormat.NormalizeHeight(storedCollo));

		float storedVita = objPref.GetVita();
		storedVita = objConv.ConvertHeight(storedVita, "m", objPref.GetLengthMeasureUnit());
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			if (storedVita > objConv.GetLengthMax() / 10.0f) {
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			} else {
				float feet = Converter.InchToFeet(storedVita);
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
		} else
			txtRulerVita.setText(objFormat.NormalizeHeight(storedVita));

		float storedFianchi = objPref.GetFianchi();
		storedFianchi = objConv.ConvertHeight(storedFianchi, "m", objPref.GetLengthMeasureUnit());
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			if (storedFianchi > objConv.GetLengthMax() / 10.0f) {
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0f);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			} else {
				float feet = Converter.InchToFeet(storedFianchi);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter.FeetToInch(feet - (int) feet)));
			}
		} else
			txtRulerFianchi.setText(objFormat.NormalizeHeight(storedFianchi));

		// The result views go back to their default texts; a restored state replaces them in
		// onActivityCreated.
		txtGrassoValue.setText(getString(R.string.default_numerico));
		txtGrassoValueDesc.setText(getString(R.string.default_stringa));
		if(objPref.IsMan(Pref.DomainPref.calc))
			radioUomo.setChecked(true);
		else
			radioDonna.setChecked(true);
		imageGrasso.setImageResource(resourceImageView);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Empty result views are saved as their default strings, so a restore writes a default
        // rather than empty text. The height is not saved here; on rebuild it comes from the
        // preferences through _InitializeData.
        if (txtGrassoValue.getText().length() == 0)
        	outState.putString("txtValue", getActivity().getString(R.string.default_numerico));
        else
        	outState.putString("txtValue", txtGrassoValue.getText().toString());

        if (txtGrassoValueDesc.getText().length() == 0)
        	outState.putString("txtDesc", getActivity().getString(R.string.default_stringa));
        else
        	outState.putString("txtDesc", txtGrassoValueDesc.getText().toString());
        
        outState.putFloat("collo", colloLength);
        outState.putFloat("vita", vitaLength);
        outState.putFloat("fianchi", fianchiLength);
        outState.putInt("idImmagine", resourceImageView);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This runs after onCreateView, so restored values override what _InitializeData loaded.
		// Only the fields, the result views and the image are restored; the length boxes keep what
		// loading wrote.
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
        	txtGrassoValue.setText(savedInstanceState.getString("txtValue"));
        	txtGrassoValueDesc.setText(savedInstanceState.getString("txtDesc"));
        	colloLength = savedInstanceState.getFloat("collo");
            vitaLength = savedInstanceState.getFloat("vita");
            fianchiLength = savedInstanceState.getFloat("fianchi");
            resourceImageView = savedInstanceState.getInt("idImmagine");
            imageGrasso.setImageResource(resourceImageView);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Moves focus off the edit boxes to the result view and hides the soft keyboard.
		txtGrassoValue.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only on return from the request with code ListaPesoActivity.CODE_PREFERENCES. It
		// resets the image to the placeholder and refills every control from the preferences. That
		// second run is why _InitializeData removes its watchers before adding them.
		if(requestCode == ListaPesoActivity.CODE_PREFERENCES) {
			resourceImageView = R.drawable.segnaposto;
			_InitializeData();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.bmi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, handled or not. For menu_go, it calculates only when collo,
		// vita and fianchi are all non-zero; otherwise it marks each empty one with an error.
		if(item.getItemId() == R.id.menu_go) {			
			// Collo is validated from its text box, while vita and fianchi use the fields
			// refreshed on focus loss. A value of 0, or a box that holds no number, counts as empty.
			boolean isValidCollo = true;
			try {
				if (txtRulerCollo.getText().length() == 0)
					isValidCollo = false;
				else if (Float.parseFloat(txtRulerCollo.getText().toString().replace(",", ".")) == 0)
					isValidCollo = false;
			} catch (NumberFormatException ex) {
				isValidCollo = false;
			}
			
			// In "ft+in" mode only the collo inches box is checked, so 1 ft and 0 in counts as
			// empty. vitaLength and fianchiLength are 0 when their boxes failed to parse on focus
			// loss.
			if (isValidCollo && vitaLength != 0 && fianchiLength != 0)
				_ElabStart();
			else {
				if(isValidCollo == false)
					txtRulerCollo.setError(getString(R.string.errorEmpty));
				if(vitaLength == 0)
					txtRulerVita.setError(getString(R.string.errorEmpty));
				if(fianchiLength == 0)
					txtRulerFianchi.setError(getString(R.string.errorEmpty));
			}
		}
		return true;
	}

	/**
	 * Relies on onOptionsItemSelected having checked that the collo inch box parses and that
	 * vitaLength and fianchiLength are non-zero. It computes, shows and then stores the result.
	 */
	private void _ElabStart() {
		txtRulerFianchi.setError(null);
		txtRulerVita.setError(null);
		txtRulerCollo.setError(null);
		progressBar.setVisibility(View.VISIBLE);
		txtGrassoValue.requestFocus();
		KeyboardUtil.hideKeyboard(getActivity());
		mainScrollView.pageScroll(ScrollView.FOCUS_DOWN);

		// Collo is taken from the boxes, not from colloLength. In "ft+in" mode the whole feet are
		// added as inches, so 1 ft and 3 in sums to 3 + FeetToInch(1).
		float valueCollo = Float.parseFloat(txtRulerCollo.getText().toString().replace(',', '.'));
		if (objPref.GetLengthMeasureUnit().equals("ft+in") && txtRulerColloUS.getText().length() > 0) {
			int valueUS = Integer.parseInt(txtRulerColloUS.getText().toString());
			valueCollo += Converter.FeetToInch(valueUS);
		}

		// Each measure is converted to centimetres from the unit its own spinner shows, and
		// radioUomo's state is passed as the man flag. The height comes from heightProgress, which
		// the watchers and the seek bar keep current.
		float valueGrasso = objCalc.CalcGrasso(
				objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "cm"),
				objConv.ConvertHeight(valueCollo, cmbMisuraCollo.getSelectedItem().toString(), "cm"),
				objConv.ConvertHeight(vitaLength, cmbMisuraVita.getSelectedItem().toString(), "cm"),
				objConv.ConvertHeight(fianchiLength, cmbMisuraFianchi.getSelectedItem().toString(), "cm"), radioUomo.isChecked());

		// Shows the value with two decimals followed by " %", and stores the man or woman choice
		// for the next load.
		txtGrassoValue.setText(objFormat.NormalizeTwoDecimal(valueGrasso) + " %");
		objPref.SetMan(radioUomo.isChecked(), Pref.DomainPref.calc);
		txtGrassoValueDesc.setText(objCalc.GetDescGrasso(valueGrasso));
		// The image id is also kept in resourceImageView so a saved state can bring it back.
		resourceImageView = objCalc.GetImageGrasso(false, radioUomo.isChecked(), valueGrasso);
		imageGrasso.setImageResource(resourceImageView);

		// Measures are stored in metres, the unit _InitializeData converts from, so the next load
		// shows them in whatever unit is then chosen.
		objPref.SetMyHeight(objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "m"), Pref.DomainPref.calc);
		objPref.SetVita(objConv.ConvertHeight(vitaLength, cmbMisuraVita.getSelectedItem().toString(), "m"));
		objPref.SetFianchi(objConv.ConvertHeight(fianchiLength, cmbMisuraFianchi.getSelectedItem().toString(), "m"));
		objPref.SetCollo(objConv.ConvertHeight(valueCollo, cmbMisuraCollo.getSelectedItem().toString(), "m"));
		

		// Scrolls down again after the result views have new text.
		mainScrollView.pageScroll(ScrollView.FOCUS_DOWN);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Parses the boxes into heightProgress and moves the bar to ten times the value, truncated, so
	 * 175.57 gives progress 1755. In "ft+in" mode the feet box must hold an integer. Any parse
	 * failure, such as an empty box or a lone separator, sets the height to 0.
	 */
	private void AlignProgressHeight() {
		float value = 0;
		try {
			value = Float.parseFloat(txtRuler.getText().toString().replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				int valueUS = Integer.parseInt(txtRulerUS.getText().toString());
				value += Converter.FeetToInch(valueUS);
			}
		} catch (Exception e) {
			value = 0.0f;
		}
		heightProgress = value;
		// The bar listener is removed during setProgress. Otherwise onProgressChanged would
		// rewrite the boxes while the user is typing in them.
		heightSeekBar.setOnSeekBarChangeListener(null);
		heightSeekBar.setProgress((int) (value * 10));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
	}

	/**
	 * Leaves colloLength untouched; the collo value is parsed from its boxes in
	 * onOptionsItemSelected and _ElabStart.
	 */
	private void AlignProgressCollo() {
		 
	}

	/**
	 * Copies the vita boxes into vitaLength, adding the feet as inches in "ft+in" mode. A failure
	 * leaves 0, which the calculate action reports as empty.
	 */
	private void AlignProgressVita() {
		float value = 0;
		try {
			value = Float.parseFloat(txtRulerVita.getText().toString().replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				int valueUS = Integer.parseInt(txtRulerVitaUS.getText().toString());
				value += Converter.FeetToInch(valueUS);
			}
		} catch (Exception e) {
			value = 0.0f;
		}
		vitaLength = value;
	}

	/**
	 * Copies the fianchi boxes into fianchiLength in the same way. A failure sets 0, so the
	 * calculate action marks the box as empty.
	 */
	private void AlignProgressFianchi() {
		float value = 0;
		try {
			value = Float.parseFloat(txtRulerFianchi.getText().toString().replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				int valueUS = Integer.parseInt(txtRulerFianchiUS.getText().toString());
				value += Converter.FeetToInch(valueUS);
			}
		} catch (Exception e) {
			value = 0.0f;
		}
		fianchiLength = value;
	}
}
