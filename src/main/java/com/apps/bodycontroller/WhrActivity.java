package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.calculate.CalcWHR;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.utility.Pref;

/**
 * Computes the waist-to-hip ratio from a waist length (vita) and a hip length (fianchi) entered in
 * the unit chosen in preferences, and stores both lengths and the sex back into preferences.
 */
public class WhrActivity extends Fragment {

	// Menu selezione sulla sinistra
	String[] sideItems;
	ListView sideListView;
	DrawerLayout sideNavigationView;
	ActionBarDrawerToggle mDrawerToggle;
	private int color;

	// Altri controlli
	ProgressBar progressBar;
	DatabaseConnector database;

	// Variabili di servizio
	Formatter objFormat = null;
	Converter objConv = null;
	Pref objPref = null;
	/**
	 * Cleared by the first spinner callback; from then on unit changes are saved to preferences.
	 */
	boolean isFirstUnitHeightSelected = true;
	boolean isFirstUnitweightSelected = true;
	CalcWHR objCalc = null;

	// Intero schermo
	ScrollView mainScrollView = null;

	// Intero blocco destro (selettore dei fianchi)
	private RelativeLayout fianchiTextSection = null;
	private EditText txtRulerFianchi = null;
	private EditText txtRulerFianchiUS = null;
	ImageButton btnFianchiMinus = null;
	ImageButton btnFianchiPlus = null;
	Spinner cmbMisuraFianchi = null;

	// Intero blocco sinistro (selettore della vita)
	private RelativeLayout vitaTextSection = null;
	private EditText txtRulerVita = null;
	private EditText txtRulerVitaUS = null;
	ImageButton btnVitaMinus = null;
	ImageButton btnVitaPlus = null;
	Spinner cmbMisuraVita = null;
	/**
	 * Both lengths are held in the current unit from objPref. In ft+in mode they are total inches,
	 * split on screen into a whole-feet box and a leftover-inches box.
	 */
	float vitaLength = 0;
	float fianchiLength = 0;

	// Nuclearo del programma (parte alta)
	private RadioButton radioUomo = null;
	private RadioButton radioDonna = null;
	private TextView txtWhrValue = null;
	private TextView txtWhrValueDesc = null;
	private ImageView imageWhr = null;
	private ImageButton btnHelp = null;

	// Evento di click sull'help
	View.OnClickListener OnHelpClickListener = new View.OnClickListener() {
		// Shows the help text for this screen in the shared help layout, inside a dialog with a
		// single close button.
		@Override
		public void onClick(View v) {
			// Gestione icona HELP
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewZoom = inflater.inflate(R.layout.help, null);
			TextView txtInfo = (TextView) viewZoom.findViewById(R.id.textView1);
			// Creo il builder di Alert (finestra di dialogo)
			AlertDialog.Builder zoomDialog = new AlertDialog.Builder(
					getActivity());
			// Passo il contenuto personalizzato
			zoomDialog.setView(viewZoom);
			// Setto il testo
			txtInfo.setText(getString(R.string.helpWhr));
			// Setup del pulsante
			zoomDialog.setNegativeButton(R.string.close,
					new DialogInterface.OnClickListener() {
						// An AlertDialog button dismisses the dialog by itself, so nothing more is
						// needed here.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Semplicemente esci ...
						}
					});
			// Mostre il dialog
			zoomDialog.show();
		}
	};

	View.OnFocusChangeListener onVitaTextListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Work is done only when focus leaves the box, so typing is never interrupted by the
			// clamp.
			if (!hasFocus) { // Ho perso il focus (cioe' ho modificato la label e
								// lascio la casella)
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						// Calcolo il limite con i nuovi valori (se c'è un valore
						// valido e supero il limite...)
						if (txtRulerVita.getText().length() > 0
								&& txtRulerVitaUS.getText().length() > 0) {
							// In inches
							float inches = Converter.FeetToInch(Float
									.parseFloat(txtRulerVitaUS.getText().toString()
											.replace(",", ".")));
							// Total inches is the feet box converted to inches plus the inches box. A
							// comma is turned into a dot so either decimal separator parses.
							inches += Float
									.parseFloat(txtRulerVita.getText().toString()
											.replace(",", "."));
							// E la confronto con il limite di conversione (in
							// modo da bloccare il valore dove previsto)
							if (inches > objConv.GetLengthMax() / 10.0F) {
								// Correggo tutto
								float feet = Converter.InchToFeet(objConv
										.GetLengthMax() / 10.0F);
								// Over the cap, both boxes are rewritten from the cap itself, split
								// into whole feet and leftover inches.
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita
										.setText(objFormat
												.NormalizeHeight(Converter
														.FeetToInch(feet
																- (int) (feet)))); // Formattazione
																				// AAA,BB
							} else {
								// Rientro nei valori tipici
								float feet = Converter.InchToFeet(inches);
								// The boxes are rewritten even in range so overflowing inches move
								// into the feet box; at 12 inches per foot, 5 and 14 come back as 6
								// and 2.
								txtRulerVitaUS.setText(Integer.toString((int) feet));
								txtRulerVita
										.setText(objFormat
												.NormalizeHeight(Converter
														.FeetToInch(feet
																- (int) (feet))));
							}
						}
					} else {
						// Calcolo il limite con i nuovi valori (se c'è un valori
						// valido e supero il limite...)
						if (txtRulerVita.getText().length() > 0
								&& Float.parseFloat(txtRulerVita.getText()
										.toString().replace(",", ".")) > objConv
										.GetLengthMax() / 10.0F) {
							// Outside ft+in only the upper bound is enforced; smaller values are kept
							// as typed.
							txtRulerVita.setText(objFormat
									.NormalizeHeight(objConv.GetLengthMax() / 10.0F)); // Formattazione
																					// AAA,BB
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressVita reads it as 0
				}
				// Aggiorno il valore della vita
				AlignProgressVita();
			}
		}
	};

	View.OnFocusChangeListener onVitaUSTextListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) { // Ho perso il focus (cioe' ho modificato la label e
								// lascio la casella)
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Calcolo il limite con i nuovi valori (se c'è un valore
					// valido e supero il limite...)
					if (txtRulerVitaUS.getText().length() == 0) {
						// An emptied feet box becomes 0 so the feet part still parses in
						// AlignProgressVita.
						txtRulerVitaUS.setText("0");
					} else {
						// Same recombination, clamp and re-split as onVitaTextListener, run when
						// the feet box loses focus.
						try {
							if (txtRulerVita.getText().length() > 0
									&& txtRulerVitaUS.getText().length() > 0) {
								// In inches
								float inches = Converter.FeetToInch(Float
										.parseFloat(txtRulerVitaUS.getText()
												.toString().replace(",", ".")));
								inches += Float.parseFloat(txtRulerVita.getText()
										.toString().replace(",", "."));
								// E la confronto con il limite di conversione (in
								// modo da bloccare il valore dove previsto)
								if (inches > objConv.GetLengthMax() / 10.0F) {
									// Correggo tutto

									float feet = Converter.InchToFeet(objConv
											.GetLengthMax() / 10.0F);
									txtRulerVitaUS
											.setText(Integer.toString((int) feet));
									txtRulerVita
											.setText(objFormat
													.NormalizeHeight(Converter
															.FeetToInch(feet
																	- (int) (feet)))); // Formattazione
																						// AAA,BB
								} else {
									// Rientro nei valori tipici

									float feet = Converter.InchToFeet(inches);
									txtRulerVitaUS
											.setText(Integer.toString((int) feet));
									txtRulerVita
											.setText(objFormat
													.NormalizeHeight(Converter
															.FeetToInch(feet
																	- (int) (feet))));
								}
							}
						} catch (NumberFormatException ex) {
							// no number, such as a lone separator: AlignProgressVita reads it as 0
						}
					}
				}
				// Aggiorno il valore della vita
				AlignProgressVita();
			}
		}
	};

	/**
	 * Steps vitaLength by the converter's step; only the increment is given the cap. In ft+in mode
	 * the result is shown split across both boxes while vitaLength stays in total inches.
	 */
	View.OnClickListener onMinusPlusVitaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Se premo il tasto Minus
			if (v.equals(btnVitaMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Formato in inches

					// Recupero il valore decrementato (secondo la conversione)
					float inches = objConv
							.SetHeightUnitDecrement(vitaLength);
					// Recupero il valore calcolato in feet (intero)
					float feet = Converter.InchToFeet(inches);
					// Scrivo il valore (feet intero)
					txtRulerVitaUS.setText(Integer.toString((int) feet));
					// Scrivo il valore (inch rimanenti)
					txtRulerVita.setText(objFormat
							.NormalizeHeight(Converter.FeetToInch(feet
									- (int) (feet)))); // Formattazione AAA,BB
					// Esegui l'assegnazione (che pur stando tutto in feet, è
					// sempre in inches) ...
					vitaLength = inches;
				} else {
					// Nessun problema, fai normale
					vitaLength = objConv
							.SetHeightUnitDecrement(vitaLength);
					txtRulerVita.setText(objFormat
							.NormalizeHeight(vitaLength)); // Formattazione
															// AAA,BB
				}
			} else {
				// Altrimenti, se premo il tasto Plus
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Formato in inches

					// Recupero il valore incrementato (secondo la conversione)
					float inches = objConv.SetHeightUnitIncrement(vitaLength, objConv
							.GetLengthMax() / 10.0F);
					// Recupero il valore calcolato in feet (intero)
					float feet = Converter.InchToFeet(inches);
					// Scrivo il valore (feet intero)
					txtRulerVitaUS.setText(Integer.toString((int) feet));
					// Scrivo il valore (inch rimanenti)
					txtRulerVita.setText(objFormat
							.NormalizeHeight(Converter.FeetToInch(feet
									- (int) (feet)))); // Formattazione AAA,BB
					// Esegui l'assegnazione (che pur stando tutto in feet, è
					// sempre in inches) ...
					vitaLength = inches;
				} else {
					// Nessun problema, fai normale
					vitaLength = objConv.SetHeightUnitIncrement(vitaLength, objConv
							.GetLengthMax() / 10.0F);
					txtRulerVita.setText(objFormat
							.NormalizeHeight(vitaLength)); // Formattazione
															// AAA,BB
				}
			}
			// Elimino l'eventuale messaggio di errore
			txtRulerVita.setError(null);
		}
	};

	public AdapterView.OnItemSelectedListener onCmbVitaFianchiChangeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Elimino temporaneamente gli eventi di selezione per evitare
			// "loop"
			cmbMisuraFianchi.setOnItemSelectedListener(null);
			cmbMisuraVita.setOnItemSelectedListener(null);
			// Prendo la misura di vita
			String misuraNuova = "";
			// Whichever spinner fired, the new unit is read from it; the other spinner is moved to
			// the same position further down.
			if (parent.equals(cmbMisuraVita)) {
				// Provengo dalla vita
				misuraNuova = cmbMisuraVita.getAdapter().getItem(position)
						.toString();
			} else {
				// Provengo dai fianchi
				misuraNuova = cmbMisuraFianchi.getAdapter().getItem(position)
						.toString();
			}
			// Calcolo il valore della vita (con la misura selezionata)
			vitaLength = objConv.ConvertHeight(vitaLength,
					objPref.GetLengthMeasureUnit(), misuraNuova);
			// ft+in needs the second box for whole feet; every other unit uses txtRulerVita alone.
			if (misuraNuova.equals("ft+in")) {
				// Apro la seconda misura
				txtRulerVitaUS.setVisibility(View.VISIBLE);
			} else {
				// Chiudo la seconda misura
				txtRulerVitaUS.setVisibility(View.GONE);
			}
			// Sposto il valore nella caseele
			if (!misuraNuova.equals("ft+in")) {
				// Plasso normale, scrivo con 2 decimali
				txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength)); // Formattazione
																				// AAA,BB
			} else {
				// Passaggio in Inches?
				float feet = Converter.InchToFeet(vitaLength);
				// vitaLength is total inches here; the feet box gets the whole part, the text box
				// the leftover inches.
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita
						.setText(objFormat
								.NormalizeHeight(Converter.FeetToInch(feet
										- (int) (feet)))); // Formattazione
															// AAA,BB
			}

			// Stessa cosa per i fianchi
			// Calcolo il valore dei fianchi (con la misura selezionata)
			fianchiLength = objConv
					.ConvertHeight(fianchiLength,
							objPref.GetLengthMeasureUnit(), misuraNuova);
			// One position is applied to both spinners, so they must list their units in the same
			// order. Fianchi visibility is decided by its own item at that position.
			if (cmbMisuraFianchi.getAdapter().getItem(position).toString()
					.equals("ft+in")) {
				// Apro la seconda misura
				txtRulerFianchiUS.setVisibility(View.VISIBLE);
			} else {
				// Chiudo la seconda misura
				txtRulerFianchiUS.setVisibility(View.GONE);
			}
			// Salvo l'unita di misura selezionata (solo se non è il primo ciclo
			// di inizializzazione)
			if (isFirstUnitHeightSelected) {
				// The first callback follows the initial selection made in _InitializeData and
				// only repeats the stored unit, so it is not saved. The flag is shared by both
				// spinners.
				isFirstUnitHeightSelected = false;
			} else {
				// The stored unit changes only after both lengths were converted from it. Saving
				// it earlier would make ConvertHeight read the new unit as the source and leave
				// the values unconverted.
				objPref.SetLengthMeasureUnit(misuraNuova);
			}
			// Sposto il valore nella caseele
			if (!misuraNuova.equals("ft+in")) {
				// Plasso normale, scrivo con 2 decimali
				txtRulerFianchi
						.setText(objFormat.NormalizeHeight(fianchiLength)); // Formattazione
																			// AAA,BB
			} else {
				// Passaggio in Inches?
				float feet = Converter.InchToFeet(fianchiLength);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi
						.setText(objFormat
								.NormalizeHeight(Converter.FeetToInch(feet
										- (int) (feet)))); // Formattazione
															// AAA,BB
			}
			// Eseguo la selezione simulata con e senza eventi (solo adesso
			// faccio selezioni a "programma")
			cmbMisuraFianchi.setSelection(position);
			// With the listeners detached, these selections bring both spinners to the same unit
			// without running this method again.
			cmbMisuraVita.setSelection(position);
			// Alla fine reImposto gli eventi
			cmbMisuraFianchi
					.setOnItemSelectedListener(onCmbVitaFianchiChangeListener);
			// Reattached only after both selections, so later user changes are handled again.
			cmbMisuraVita
					.setOnItemSelectedListener(onCmbVitaFianchiChangeListener);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Non faccio nulla
		}
	};

	/**
	 * Same clamp and re-split as onVitaTextListener, for the hips boxes.
	 */
	View.OnFocusChangeListener onFianchiTextListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) { // Ho perso il focus (cioe' ho modificato la label e
								// lascio la casella)
				try {
					if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
						// Calcolo il limite con i nuovi valori (se c'è un valore
						// valido e supero il limite...)
						if (txtRulerFianchi.getText().length() > 0
								&& txtRulerFianchiUS.getText().length() > 0) {
							// In inches
							float inches = Converter.FeetToInch(Float
									.parseFloat(txtRulerFianchiUS.getText()
											.toString().replace(",", ".")));
							inches += Float.parseFloat(txtRulerFianchi.getText()
									.toString().replace(",", "."));
							// E la confronto con il limite di conversione (in
							// modo da bloccare il valore dove previsto)
							if (inches > objConv.GetLengthMax() / 10.0F) {
								// Correggo tutto
								float feet = Converter.InchToFeet(objConv
										.GetLengthMax() / 10.0F);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi
										.setText(objFormat
												.NormalizeHeight(Converter
														.FeetToInch(feet
																- (int) (feet)))); // Formattazione
																				// AAA,BB
							} else {
								// Rientro nei valori tipici
								float feet = Converter.InchToFeet(inches);
								txtRulerFianchiUS.setText(Integer.toString((int) feet));
								txtRulerFianchi
										.setText(objFormat
												.NormalizeHeight(Converter
														.FeetToInch(feet
																- (int) (feet))));
							}
						}
					} else {
						// Calcolo il limite con i nuovi valori (se c'è un valori
						// valido e supero il limite...)
						if (txtRulerFianchi.getText().length() > 0
								&& Float.parseFloat(txtRulerFianchi.getText()
										.toString().replace(",", ".")) > objConv
										.GetLengthMax() / 10.0F) {
							txtRulerFianchi.setText(objFormat
									.NormalizeHeight(objConv.GetLengthMax() / 10.0F)); // Formattazione
																					// AAA,BB
						}
					}
				} catch (NumberFormatException ex) {
					// no number, such as a lone separator: AlignProgressFianchi reads it as 0
				}
				// Aggiorno il valore dei fianchi
				AlignProgressFianchi();
			}
		}
	};

	/**
	 * Same handling as onVitaUSTextListener, for the hips feet box.
	 */
	View.OnFocusChangeListener onFianchiUSTextListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) { // Ho perso il focus (cioe' ho modificato la label e
								// lascio la casella)
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Calcolo il limite con i nuovi valori (se c'è un valore
					// valido e supero il limite...)
					if (txtRulerFianchiUS.getText().length() == 0) {
						txtRulerFianchiUS.setText("0");
					} else {
						try {
							if (txtRulerFianchi.getText().length() > 0
									&& txtRulerFianchiUS.getText().length() > 0) {
								// In inches
								float inches = Converter.FeetToInch(Float
										.parseFloat(txtRulerFianchiUS.getText()
												.toString().replace(",", ".")));
								inches += Float.parseFloat(txtRulerFianchi
										.getText().toString().replace(",", "."));
								// E la confronto con il limite di conversione (in
								// modo da bloccare il valore dove previsto)
								if (inches > objConv.GetLengthMax() / 10.0F) {
									// Correggo tutto
									float feet = Converter.InchToFeet(objConv
											.GetLengthMax() / 10.0F);
									txtRulerFianchiUS.setText(Integer.toString((int) feet));
									txtRulerFianchi
											.setText(objFormat
													.NormalizeHeight(Converter
															.FeetToInch(feet
																	- (int) (feet)))); // Formattazione
																						// AAA,BB
								} else {
									// Rientro nei valori tipici
									float feet = Converter.InchToFeet(inches);
									txtRulerFianchiUS.setText(Integer.toString((int) feet));
									txtRulerFianchi
											.setText(objFormat
													.NormalizeHeight(Converter
															.FeetToInch(feet
																	- (int) (feet))));
								}
							}
						} catch (NumberFormatException ex) {
							// no number, such as a lone separator: AlignProgressFianchi reads it as 0
						}
					}
				}
				// Aggiorno il valore dei fianchi
				AlignProgressFianchi();
			}
		}
	};

	/**
	 * Same stepping as onMinusPlusVitaClickListener, applied to fianchiLength and the hips boxes.
	 */
	View.OnClickListener onMinusPlusFianchiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Se premo il tasto Minus
			if (v.equals(btnFianchiMinus)) {
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Formato in inches

					// Recupero il valore decrementato (secondo la conversione)
					float inches = objConv
							.SetHeightUnitDecrement(fianchiLength);
					// Recupero il valore calcolato in feet (intero)
					float feet = Converter.InchToFeet(inches);
					// Scrivo il valore (feet intero)
					txtRulerFianchiUS.setText(Integer.toString((int) feet));
					// Scrivo il valore (inch rimanenti)
					txtRulerFianchi.setText(objFormat
							.NormalizeHeight(Converter.FeetToInch(feet
									- (int) (feet)))); // Formattazione AAA,BB
					// Esegui l'assegnazione (che pur stando tutto in feet, è
					// sempre in inches) ...
					fianchiLength = inches;
				} else {
					// Nessun problema, fai normale
					fianchiLength = objConv
							.SetHeightUnitDecrement(fianchiLength);
					txtRulerFianchi.setText(objFormat
							.NormalizeHeight(fianchiLength)); // Formattazione
																// AAA,BB
				}
			} else {
				// Altrimenti, se premo il tasto Plus
				if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
					// Formato in inches

					// Recupero il valore incrementato (secondo la conversione)
					float inches = objConv.SetHeightUnitIncrement(fianchiLength, objConv
							.GetLengthMax() / 10.0F);
					// Recupero il valore calcolato in feet (intero)
					float feet = Converter.InchToFeet(inches);
					// Scrivo il valore (feet intero)
					txtRulerFianchiUS.setText(Integer.toString((int) feet));
					// Scrivo il valore (inch rimanenti)
					txtRulerFianchi.setText(objFormat
							.NormalizeHeight(Converter.FeetToInch(feet
									- (int) (feet)))); // Formattazione AAA,BB
					// Esegui l'assegnazione (che pur stando tutto in feet, è
					// sempre in inches) ...
					fianchiLength = inches;
				} else {
					// Nessun problema, fai normale
					fianchiLength = objConv.SetHeightUnitIncrement(fianchiLength, objConv
							.GetLengthMax() / 10.0F);
					txtRulerFianchi.setText(objFormat
							.NormalizeHeight(fianchiLength)); // Formattazione
																// AAA,BB
				}
			}
			// Elimino l'eventuale messaggio di errore
			txtRulerFianchi.setError(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// White is the starting tint: with MULTIPLY it leaves imageWhr unchanged until a result
		// colors it.
		color = Color.WHITE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Recupero la root window
		View rootView = null;
		// With no container nothing is built, and none of the view fields are set.
		if (container == null) {
			return null;
		} else {
			// Inflate del layout in funzione della root window
			rootView = inflater.inflate(R.layout.activity_whr, container,
					false);

			// Recupero gli elementi principali
			mainScrollView = (ScrollView) rootView
					.findViewById(R.id.mainScrollView);

			// Recupero i controlli blocco sinistro
			vitaTextSection = (RelativeLayout) rootView
					.findViewById(R.id.vitaUpDown);
			// Both sections reuse the same child ids, so each lookup is scoped to its own section
			// rather than to rootView.
			txtRulerVita = (EditText) vitaTextSection.findViewById(R.id.txtValue);
			txtRulerVitaUS = (EditText) vitaTextSection.findViewById(R.id.txtValueUS);
			btnVitaMinus = (ImageButton) vitaTextSection
					.findViewById(R.id.btnMinus);
			btnVitaPlus = (ImageButton) vitaTextSection.findViewById(R.id.btnPlus);
			cmbMisuraVita = (Spinner) rootView.findViewById(R.id.spinnerVita);

			// Recupero i controlli blocco destro
			fianchiTextSection = (RelativeLayout) rootView
					.findViewById(R.id.fianchiUpDown);
			txtRulerFianchi = (EditText) fianchiTextSection
					.findViewById(R.id.txtValue);
			txtRulerFianchiUS = (EditText) fianchiTextSection
					.findViewById(R.id.txtValueUS);
			btnFianchiMinus = (ImageButton) fianchiTextSection
					.findViewById(R.id.btnMinus);
			btnFianchiPlus = (ImageButton) fianchiTextSection
					.findViewById(R.id.btnPlus);
			cmbMisuraFianchi = (Spinner) rootView.findViewById(R.id.spinnerFianchi);

			// Recupero i controlli intorno all'immagine
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			btnHelp = (ImageButton) rootView.findViewById(R.id.btnHelp);
			btnHelp.setOnClickListener(OnHelpClickListener);

			// Recupero i controlli al centro dello schermo
			txtWhrValue = (TextView) rootView.findViewById(R.id.txtWhrValue);
			txtWhrValueDesc = (TextView) rootView.findViewById(R.id.txtWhrDesc);
			imageWhr = (ImageView) rootView.findViewById(R.id.imgWhr);
			radioUomo = (RadioButton) rootView
					.findViewById(R.id.radioUomo);
			radioDonna = (RadioButton) rootView
					.findViewById(R.id.radioDonna);
			
			// Assegnazione eventi
			btnVitaMinus.setOnClickListener(onMinusPlusVitaClickListener);
			btnVitaPlus.setOnClickListener(onMinusPlusVitaClickListener);
			cmbMisuraVita.setOnItemSelectedListener(onCmbVitaFianchiChangeListener);
			btnFianchiMinus.setOnClickListener(onMinusPlusFianchiClickListener);
			btnFianchiPlus.setOnClickListener(onMinusPlusFianchiClickListener);
			cmbMisuraFianchi.setOnItemSelectedListener(onCmbVitaFianchiChangeListener);

			// Inizializzo i componenti
			database = new DatabaseConnector(getActivity()); // Costruisco il
																// database
			objFormat = new Formatter(getActivity());
			// All helpers must exist before _InitializeData, which uses each of them.
			objConv = new Converter(getActivity());
			objPref = new Pref(getActivity());
			objCalc = new CalcWHR(getActivity());

			// Setup del action bar
			getActivity().getActionBar().setIcon(R.drawable.heart);
			getActivity().getActionBar().setSubtitle(
					getString(R.string.ic_menu_whr_long));
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getActivity().getActionBar().setHomeButtonEnabled(true);

			// Inizializzo i dati (per descrizione/immagine devo calcolare...)
			_InitializeData();

			// Needed for onCreateOptionsMenu to be called for this fragment.
			setHasOptionsMenu(true);
			
			// Forzo l'inizializzazione scroll top
			mainScrollView.pageScroll(View.FOCUS_UP);
		}
		// Restituisco il rootView appena calcolato
		return rootView;
	}

	/**
	 * Fills both rulers from the stored lengths, kept in meters and converted to the stored unit,
	 * and selects that unit in both spinners. Also run again from onActivityResult.
	 */
	private void _InitializeData() {
		// Impostazione della vita (a seconda dell'impostazione)
		int indexSelection = 0;
		// If no item matches the stored unit, index 0 stays selected.
		for (int a = 0; a < cmbMisuraVita.getAdapter().getCount(); a++) {
			if (cmbMisuraVita.getAdapter().getItem(a).toString()
					.equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = a;
				break;
			}
		}
		cmbMisuraVita.setSelection(indexSelection);
		vitaLength = objConv.ConvertHeight(objPref.GetVita(), "m",
				objPref.GetLengthMeasureUnit());
		txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength));
		txtRulerVita.setOnFocusChangeListener(onVitaTextListener);
		txtRulerVitaUS.setOnFocusChangeListener(onVitaUSTextListener);
		// Impostazione dei fianchi (a seconda dell'impostazione)
		for (int a = 0; a < cmbMisuraFianchi.getAdapter().getCount(); a++) {
			// indexSelection is not reset, so if no hips item matches it keeps the index found for
			// vita.
			if (cmbMisuraFianchi.getAdapter().getItem(a).toString()
					.equals(objPref.GetLengthMeasureUnit())) {
				indexSelection = a;
				break;
			}
		}
		cmbMisuraFianchi.setSelection(indexSelection);
		fianchiLength = objConv.ConvertHeight(objPref.GetFianchi(), "m",
				objPref.GetLengthMeasureUnit());
		txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength));
		txtRulerFianchi.setOnFocusChangeListener(onFianchiTextListener);
		txtRulerFianchiUS.setOnFocusChangeListener(onFianchiUSTextListener);
		// Se ho le misure in ft+in, separo piedi e pollici
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			// Apro la seconda misura (in base al valore di partenza)
			if (vitaLength > objConv.GetLengthMax() / 10.0F) {
				// Correggo tutto
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0F);
				// In ft+in mode the starting value is capped, and the leftover inches overwrite
				// the text set above.
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(feet - (int) (feet)))); // Formattazione
															// AAA,BB
			} else {
				// Rientro nei valori tipici
				float feet = Converter.InchToFeet(vitaLength);
				txtRulerVitaUS.setText(Integer.toString((int) feet));
				txtRulerVita.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(feet - (int) (feet))));
			}
		} else {
			// Trasferisco con il normale formato a 2 decimali...
			txtRulerVita.setText(objFormat.NormalizeHeight(vitaLength)); // Formatto
																			// correttamente
		}
		// Se ho le misure in ft+in, separo piedi e pollici
		if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
			// Apro la seconda misura (in base al valore di partenza)
			if (fianchiLength > objConv.GetLengthMax() / 10.0F) {
				// Correggo tutto
				float feet = Converter.InchToFeet(objConv.GetLengthMax() / 10.0F);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi
						.setText(objFormat.NormalizeHeight(Converter
								.FeetToInch(feet - (int) (feet)))); // Formattazione
																	// AAA,BB
			} else {
				// Rientro nei valori tipici
				float feet = Converter.InchToFeet(fianchiLength);
				txtRulerFianchiUS.setText(Integer.toString((int) feet));
				txtRulerFianchi.setText(objFormat.NormalizeHeight(Converter
						.FeetToInch(feet - (int) (feet))));
			}
		} else {
			// Trasferisco con il normale formato a 2 decimali...
			txtRulerFianchi.setText(objFormat.NormalizeHeight(fianchiLength)); // Formatto
																				// correttamente
		}
		// Sesso
		if (objPref.IsMan(Pref.DomainPref.calc)) {
			radioUomo.setChecked(true);
		} else {
			radioDonna.setChecked(true);
		}
		txtWhrValue.setText(R.string.default_numerico);
		txtWhrValueDesc.setText(R.string.default_stringa);
		// Tint comes from color, which is white after onCreate or onActivityResult.
		imageWhr.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Blank texts are replaced by the defaults so a restore never writes an empty result.
		// Lengths are saved in the current unit, not in meters.
		if (txtWhrValue.getText().length() == 0) {
			outState.putString("txtValue",
					getActivity().getString(R.string.default_numerico));
		} else {
			outState.putString("txtValue", txtWhrValue.getText().toString());
		}
		if (txtWhrValueDesc.getText().length() == 0) {
			outState.putString("txtDesc",
					getActivity().getString(R.string.default_stringa));
		} else {
			outState.putString("txtDesc", txtWhrValueDesc.getText().toString());
		}
		outState.putInt("colorImmagine", color);
		outState.putFloat("vita", vitaLength);
		outState.putFloat("fianchi", fianchiLength);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Ripristino la situazione precedente allo stop del programma
		if (savedInstanceState != null) {
			// Runs after onCreateView has called _InitializeData, so saved values override those
			// read from preferences.
			txtWhrValue.setText(savedInstanceState.getString("txtValue"));
			txtWhrValueDesc.setText(savedInstanceState.getString("txtDesc"));
			vitaLength = savedInstanceState.getFloat("vita");
			fianchiLength = savedInstanceState.getFloat("fianchi");
			color = savedInstanceState.getInt("colorImmagine");
			imageWhr.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setto il focus sul valore whr
		// (cosi evito di avere la tastiera aperta sulla casella di testo al
		// ritorno)
		txtWhrValue.requestFocus();
		// Nascondo la tastiera
		KeyboardUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In base al requestCode capisco chi mi ha chiamato
		if (requestCode == ListaPesoActivity.CODE_PREFERENCES) { // Refresh della pagina in recupero dati
			// The tint is reset before _InitializeData reapplies it.
			color = Color.WHITE;
			_InitializeData();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Creo il menu
		inflater.inflate(R.menu.bmi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Avvio del calcolo
		case R.id.menu_go:
			// 0 is what AlignProgressVita and AlignProgressFianchi leave for empty or unparsable
			// input, so a zero length is flagged on its box instead of being calculated.
			if (vitaLength != 0 && fianchiLength != 0) {
				// Calcolo il whr (vita e fianchi sono correttamente impostati)
				_ElabStart();
			} else {
				if (vitaLength == 0) {
					txtRulerVita.setError(getString(R.string.errorEmpty));
				}
				if (fianchiLength == 0) {
					txtRulerFianchi.setError(getString(R.string.errorEmpty));
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Avvio l'elaborazione dei dati
	private void _ElabStart() {
		// Elimino l'eventuale messaggio di errore
		txtRulerFianchi.setError(null);
		txtRulerVita.setError(null);
		// Mostro la progress
		progressBar.setVisibility(View.VISIBLE);
		// Setto il focus sul valore whr
		// (cosi evito di avere la tastiera aperta sulla casella di testo al
		// ritorno)
		txtWhrValue.requestFocus();
		// Nascondo la tastiera
		KeyboardUtil.hideKeyboard(getActivity());
		// Sposto lo scroll del programma all'end
		mainScrollView.pageScroll(View.FOCUS_DOWN);
		// Calcolo e mostro il whr (vita e fianchi convertiti in metri)
		float whrValue = objCalc.CalcWhr(objConv.ConvertHeight(vitaLength, cmbMisuraVita.getSelectedItem().toString(), "m"), objConv.ConvertHeight(fianchiLength, cmbMisuraFianchi.getSelectedItem().toString(), "m"));
		// Both lengths are converted to meters from each spinner's selected unit before the ratio,
		// so ft+in totals in inches are treated like any other unit.
		txtWhrValue
				.setText(objFormat.NormalizeTwoDecimal(whrValue));
		// Salvo il sesso nlile preferenze
		objPref.SetMan(radioUomo.isChecked(), Pref.DomainPref.calc);
		// Passo i valori calcolati (setto la descrizione e l'immagine)
		txtWhrValueDesc.setText(objCalc.GetDescWhr(whrValue,
				objPref.IsMan(Pref.DomainPref.calc)));
		// Coloro l'immagine in base al risultato
		color = objCalc.GetImageColorWhr(whrValue,
				objPref.IsMan(Pref.DomainPref.calc));
		// Kept in color so onSaveInstanceState can carry the tint across recreation.
		imageWhr.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		// -> Salvo vita e fianchi nelle preferenze (per successive operazioni)
		objPref.SetVita(objConv.ConvertHeight(vitaLength, cmbMisuraVita
				.getSelectedItem().toString(), "m"));
		// Lengths are stored in meters, the unit _InitializeData converts from when it reads them
		// back.
		objPref.SetFianchi(objConv.ConvertHeight(fianchiLength,
				cmbMisuraFianchi.getSelectedItem().toString(), "m"));
		// Nascondo il progressBar
		progressBar.setVisibility(View.GONE);
	}

	// Ricalcolo la vita dai campi di testo
	private void AlignProgressVita() {
		// Rebuilds vitaLength from the boxes. In ft+in mode it is the inches box plus the feet box
		// converted to inches. Any parse failure, such as an empty inches box or a decimal in the
		// feet box, leaves 0, which the calculate action reports as empty.
		float tempValore = 0;
		try {
			tempValore = Float.parseFloat(txtRulerVita.getText().toString()
					.replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				// Integer.parseInt, so the feet box must hold a whole number. The focus listeners
				// rewrite it as one whenever both boxes are filled.
				int feet = Integer.parseInt(txtRulerVitaUS.getText()
						.toString());
				float toIn = Converter.FeetToInch(feet);
				tempValore = tempValore + toIn;
			}
		} catch (Exception ex) {
			tempValore = 0;
		}
		vitaLength = tempValore;
	}

	// Ricalcolo i fianchi dai campi di testo
	private void AlignProgressFianchi() {
		// Same rules as AlignProgressVita, applied to fianchiLength and the hips boxes.
		float tempValore = 0;
		try {
			tempValore = Float.parseFloat(txtRulerFianchi.getText().toString()
					.replace(',', '.'));
			if (objPref.GetLengthMeasureUnit().equals("ft+in")) {
				int feet = Integer.parseInt(txtRulerFianchiUS.getText()
						.toString());
				float toIn = Converter.FeetToInch(feet);
				tempValore = tempValore + toIn;
			}
		} catch (Exception ex) {
			tempValore = 0;
		}
		fianchiLength = tempValore;
	}
}
