/*
 * Shows physical, emotional and intellectual percentages for a chosen day. They are computed from
 * the birth date picked in a DatePicker. onCreateView wires the views and helper objects and
 * preloads the picker from the stored preference. The options menu item runs _ElabStart for the
 * current time, and the rewind and forward buttons rerun it one day before or after
 * currentMilliseconds. _ElabStart fills the three value/image pairs, reveals the day selector,
 * records the shown day and saves the birth date back to preferences; onSaveInstanceState and
 * onActivityCreated carry what is shown across recreation.
 */
package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apps.calculate.CalcBioritmo;
import com.apps.data.DatabaseConnector;
import com.apps.framework.KeyboardUtil;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.utility.GestDate;
import com.apps.utility.Pref;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class BioritmoActivity extends Fragment {

	DatabaseConnector database;
	
	// oggetti di utilita'
	Formatter				objFormat 	= null;
	Converter 		       	objConv 	= null;
	Pref objPref 		= null;
	/**
	 * Turns a life span in milliseconds into the three percentages and maps a percentage to the
	 * drawable id shown beside it.
	 */
	CalcBioritmo		objCalc 	= null;
	
	// oggetti Layout
	ScrollView mainScrollView 		= null;
	LinearLayout 		selectorData 	= null;
	ImageButton 		btnRewind		= null;
	ImageButton 		btnForward		= null;
	TextView 			txtStatoData	= null;
	// Variabili component correlate alla pagina di gestione
	private DatePicker 	dateNascita			= null;
	private TextView 	txtValueFisico 		= null;
	private ImageView txtImageFisico  = null;
	private TextView 	txtValueEmotivo  		= null;
	private ImageView txtImageEmotivo  	= null;
	private TextView 	txtValueIntelletto	= null;
	private ImageView txtImageIntelletto = null;
	
	/**
	 * Day the values were last computed for, in epoch milliseconds; zero until the first
	 * calculation, and the base that rewind and forward shift from.
	 */
	long currentMilliseconds;
	/**
	 * Drawable ids last set on the three image views, kept only so they can be saved and restored;
	 * zero means no image was set yet.
	 */
	int imageFisico;
	int imageEmotivo;
	int imageIntelletto;
	
	private ImageButton btnHelp = null;
	
	ProgressBar progressBar; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = null;
        if (container == null){ 
            //We have different layouts, and in one of them this
            //fragment's containing frame doesn't exist.  The fragment
            //may still be created from its saved state, but there is
            //no reason to try to create its view hierarchy because it
        	//non viene mostrata
            return null;
        }
        else{
        	 // Passiamo il layout della Fragment
            view = inflater.inflate(R.layout.activity_bioritmo, container, false);

            	// componenti di gestione vista
    			 mainScrollView 		= (ScrollView)view.findViewById(R.id.mainScrollView);
    			 dateNascita 			= (DatePicker) view.findViewById(R.id.dateNascita); 
    			 txtValueFisico 		= (TextView) view.findViewById(R.id.txtStato1_Value);
    			 txtImageFisico 		= (ImageView) view.findViewById(R.id.txtStato1_Image);
    			 txtValueEmotivo 		= (TextView) view.findViewById(R.id.txtStato2_Value);
    			 txtImageEmotivo 		= (ImageView) view.findViewById(R.id.txtStato2_Image);
    			 txtValueIntelletto 	= (TextView) view.findViewById(R.id.txtStato3_Value);
    			 txtImageIntelletto 	= (ImageView) view.findViewById(R.id.txtStato3_Image);
    			 selectorData 	= (LinearLayout) view.findViewById(R.id.rowStatoData);
    			 btnRewind		= (ImageButton) view.findViewById(R.id.btnRewind);
    			 btnForward		= (ImageButton) view.findViewById(R.id.btnForward);
    			 txtStatoData	= (TextView) view.findViewById(R.id.txtStatoData);
    			 progressBar	= (ProgressBar) view.findViewById(R.id.progressBar);
    			 
    			 btnRewind.setOnClickListener(OnRewindClickListener);
    			 btnForward.setOnClickListener(OnForwardClickListener);
    			 
    			 btnHelp = (ImageButton) view.findViewById(R.id.btnHelp); 
    			 btnHelp.setOnClickListener(OnHelpClickListener);
    			 
    			// instanzio gli oggetti necessari di utilita'
    			database = new DatabaseConnector(getActivity());		
    	        objFormat = new Formatter(getActivity());
    	        objConv = new Converter(getActivity());
    	        objPref = new Pref(getActivity());
    	        objCalc = new CalcBioritmo();
    	        
               //Configurazione action bar
 		   	    getActivity().getActionBar().setIcon(R.drawable.bioritmo);
 		   	    getActivity().getActionBar().setSubtitle(getString(R.string.ic_bioritmo));
 		   	    getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
 		   	    getActivity().getActionBar().setHomeButtonEnabled(true);
				
 		   	    // The day selector stays hidden until a first calculation gives
 		   	    // currentMilliseconds a value, so rewind and forward never step from zero.
 		   	    selectorData.setVisibility(View.GONE);
 		   	    
 		   	   	 // vado a valorizzare i componenti della schermata a seconda delle preferenze
 		   	   	 _InitializeData();
        	
 		   	    // indico al sistema che si usa un proprio menu' item
 		   	    setHasOptionsMenu(true);
 		   	    
 		   	    // inizializzo il component alla posizione in alto della pagina
			   	    mainScrollView.pageScroll(View.FOCUS_UP);
 		   	    
            } 
       
		return view;
	}
	
    /**
     * Inizializzo i Dati del layout
     */
    private void _InitializeData() {
    	// Valori di default
    	txtValueFisico.setText(getActivity().getString(R.string.default_perc));
    	txtValueEmotivo.setText(getActivity().getString(R.string.default_perc));
    	txtValueIntelletto.setText(getActivity().getString(R.string.default_perc));
    	
    	//
    	// DATA DI NASCITA
    	//
    	long dataNascita = objPref.GetDataNascita();
		// Zero means no birth date has been stored yet, so the picker falls back to today.
		if (dataNascita == 0)
			dataNascita = GestDate.GetCurrentMilliseconds();
		
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(dataNascita);
    	// Calendar.MONTH is zero-based like the month argument of DatePicker.updateDate, so it
    	// passes through unchanged; the cap set next is now plus 300,000 ms (5*60*1000).
    	dateNascita.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    	
		// vado a bloccare la selezione delle date del futuro
    	dateNascita.setMaxDate(GestDate.GetCurrentMilliseconds() + 5 * 60 * 1000); // 5 minuti d'errore
	}
    
    /**
     * Saves what the screen shows instead of recomputing it: the three texts, the three drawable
     * ids, the shown day and the selector's raw visibility constant, under the keys
     * onActivityCreated reads back.
     */
    @Override
	public void onSaveInstanceState(Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putString("fisico_testo",txtValueFisico.getText().toString());
		outState.putString("emotivo_testo",txtValueEmotivo.getText().toString());
		outState.putString("intelletto_testo",txtValueIntelletto.getText().toString());
		outState.putInt("fisico_image",imageFisico);
		outState.putInt("emotivo_image",imageEmotivo);
		outState.putInt("intelletto_image",imageIntelletto);
		outState.putLong("current",currentMilliseconds);
		outState.putInt("visible",selectorData.getVisibility());
	}
    
    /**
     * Runs after onCreateView, so restored texts override the defaults set by _InitializeData. A
     * saved drawable id of zero is skipped because no calculation had been made, and the day label
     * is rebuilt only for a positive saved day.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
	
		if (savedInstanceState != null) {
			txtValueFisico.setText(savedInstanceState.getString("fisico_testo"));
			txtValueEmotivo.setText(savedInstanceState.getString("emotivo_testo"));
			txtValueIntelletto.setText(savedInstanceState.getString("intelletto_testo"));
			imageFisico = savedInstanceState.getInt("fisico_image");
			if (imageFisico != 0) {
				txtImageFisico.setImageResource(imageFisico);
			}
			imageEmotivo = savedInstanceState.getInt("emotivo_image");
			if (imageEmotivo != 0) {
				txtImageEmotivo.setImageResource(imageEmotivo);
			}
			imageIntelletto = savedInstanceState.getInt("intelletto_image");
			if (imageIntelletto != 0) {
				txtImageIntelletto.setImageResource(imageIntelletto);
			}
			currentMilliseconds = savedInstanceState.getLong("current");
			if (currentMilliseconds > 0) {
				Calendar cal = Calendar.getInstance();
			    cal.setTimeInMillis(currentMilliseconds);
				DateFormatSymbols objSymbol = new DateFormatSymbols();
	        	// Label is short weekday, day of month, short month and year in the default
	        	// locale; getShortWeekdays is indexed by DAY_OF_WEEK (1 to 7, slot 0 unused),
	        	// getShortMonths by the zero-based MONTH.
	        	txtStatoData.setText(objSymbol.getShortWeekdays()[cal.get(Calendar.DAY_OF_WEEK)]+ " " + cal.get(Calendar.DAY_OF_MONTH) + " " + objSymbol.getShortMonths()[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));
			}
			
			selectorData.setVisibility(savedInstanceState.getInt("visible"));
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// mi posiziono sul primo campo a schermo cosi da evitare
		// che occupi dal tasto informazioni
		txtValueFisico.requestFocus(); 
				
		// mi assicuro che le tastiera non sia presente in sullo schermo
		KeyboardUtil.hideKeyboard(getActivity());
	}
	/**
	 * Called only because onCreateView set setHasOptionsMenu(true); the inflated menu must hold
	 * menu_go for onOptionsItemSelected to act.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.bmi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * The go item always computes for the current moment, which also resets the day that rewind
	 * and forward step from.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// titolo comune 
		if (item.getItemId() == R.id.menu_go) {
			_ElabStart(GestDate.GetCurrentMilliseconds());
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The close button's empty listener is enough, because an AlertDialog button dismisses the
	 * dialog after its listener runs.
	 */
	View.OnClickListener OnHelpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		// Oggetto per la presentazione dell'Help
		LayoutInflater inflaterZoom = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewZoom = inflaterZoom.inflate(R.layout.help, null);
		
		TextView txtInfo = (TextView)viewZoom.findViewById(R.id.textView1);
		AlertDialog.Builder zoomDialog = new AlertDialog.Builder(getActivity());
		zoomDialog.setView(viewZoom);
		txtInfo.setText(getString(R.string.helpBioritmo));
		
		// a) pulsante di chiusura
		zoomDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		// rendo visibile il layout del dialog
		zoomDialog.show();
		
		}
	};
	
	/**
	 * Steps back 86,400,000 ms (24*60*60*1000, still within int range) and recomputes all three
	 * values for that day.
	 */
	View.OnClickListener OnRewindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			_ElabStart(currentMilliseconds - (24 * 60 * 60 * 1000));
		}
	};
	
	View.OnClickListener OnForwardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
			_ElabStart(currentMilliseconds + (24 * 60 * 60 * 1000));
		}
	};
	
	/**
	 * Reads the birth date from the picker, takes date minus birth as the life span, and writes
	 * each percentage as text with a " %" suffix next to the drawable GetSmilePerc picks for it.
	 * Everything runs in one UI-thread call, so the progress bar is shown and hidden within it.
	 */
	private void _ElabStart(long date) {
		
		progressBar.setVisibility(ProgressBar.VISIBLE);
		
		// data nascita
		long nascitaMilliseconds = GestDate.GetMillisecondsFromPicker(dateNascita);
		
		// data vita
		long vitaMilliseconds = date - nascitaMilliseconds;
		
		// A day before birth counts as the birth moment itself; for example birth at 1,000 ms and
		// date at 400 ms gives a span of 0 instead of -600.
		if (vitaMilliseconds < 0) 
			vitaMilliseconds = 0;
				
		// nascondo tastiera
		KeyboardUtil.hideKeyboard(getActivity());
		// scrollo la vista
		mainScrollView.pageScroll(View.FOCUS_DOWN);
		
		// Percentuale fisico
		int value = objCalc.GetPercFisico(vitaMilliseconds);
		txtValueFisico.setText(Integer.toString(value) + " %");
		imageFisico = objCalc.GetSmilePerc(value);
		txtImageFisico.setImageResource(imageFisico);
		// Percentuale emotivo
		value = objCalc.GetPercEmotivo(vitaMilliseconds);
		txtValueEmotivo.setText(Integer.toString(value) + " %");
		imageEmotivo = objCalc.GetSmilePerc(value);
		txtImageEmotivo.setImageResource(imageEmotivo);
		// Percentuale intelletto
		value = objCalc.GetPercIntelletto(vitaMilliseconds);
		txtValueIntelletto.setText(Integer.toString(value) + " %");
		imageIntelletto = objCalc.GetSmilePerc(value);
		txtImageIntelletto.setImageResource(imageIntelletto);
		
		selectorData.setVisibility(View.VISIBLE);
		Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(date);
		DateFormatSymbols objSymbol = new DateFormatSymbols();
    	txtStatoData.setText(objSymbol.getShortWeekdays()[cal.get(Calendar.DAY_OF_WEEK)]+ " " + cal.get(Calendar.DAY_OF_MONTH) + " " + objSymbol.getShortMonths()[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));
		// Set only after the values are shown, so the day buttons step from the day now on screen;
		// the birth date is then stored so the next _InitializeData starts the picker on it.
		currentMilliseconds = date;
		
    	// memorizzo data nascita
		objPref.SetDataNascita(nascitaMilliseconds);
		progressBar.setVisibility(ProgressBar.GONE);
	}
}
