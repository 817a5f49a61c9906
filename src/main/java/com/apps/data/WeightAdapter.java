/*
 * Binds an array of WeightData entries to list rows. Each row is inflated once, its child views
 * are cached in a WeightHolder stored as the row tag, and every later call refills those views
 * from the entry at the given position. Display text comes from the entry's precomputed date
 * parts, variation and BMI, with weights converted from kg into the preferred unit by Converter
 * and formatted by Formatter. The adapter also reads and clears the static
 * ListaPesoActivity.indexSelection, so one chosen row plays a highlight animation.
 */
package com.apps.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.apps.bodycontroller.ListaPesoActivity;
import com.apps.bodycontroller.R;
import com.apps.calculate.CalcBMI;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.utility.Pref;

import java.io.File;

public class WeightAdapter extends ArrayAdapter<WeightData> {
	
	Context   context;
	int       layoutResourceId;
    /**
     * Same array handed to the superclass; getView indexes it directly by position, so the two
     * stay in step only while this array is not replaced.
     */
    WeightData data[] = null;
	// Classi generiche
    Pref objPref;
    CalcBMI objBMI;
    Formatter objFormat;
    Converter objConv;
    
	/**
	 * The context must be an Activity, because getView casts it to get the layout inflater and
	 * would throw ClassCastException otherwise.
	 */
	public WeightAdapter(Context context, int layoutResourceId, WeightData[] data) {
		super(context, layoutResourceId, data);
		
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.objPref = new Pref(context);
		this.objBMI = new CalcBMI(context);
		this.data = data;
		this.objFormat = new Formatter(context);
		this.objConv = new Converter(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		WeightHolder pesoHolder = null;
     
		// Recycled rows already carry their holder in the tag, so the findViewById lookups below
		// run only for freshly inflated rows.
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
            
			pesoHolder = new WeightHolder();
            
            pesoHolder.txtSegnaPostoMese = (TextView)row.findViewById(R.id.txtSegnapostoMese);
            pesoHolder.layoutBase        = (LinearLayout)row.findViewById(R.id.baseLayout);
            pesoHolder.lineSeparatore    = (TableRow)row.findViewById(R.id.lineSeparatore);
            
            // Data
            pesoHolder.txtGiornoSettimana = (TextView)row.findViewById(R.id.txtSettimana);
			pesoHolder.txtGiornoNumero    = (TextView)row.findViewById(R.id.txGiorno);
			pesoHolder.txtMese            = (TextView)row.findViewById(R.id.txtMonth);
			pesoHolder.txtAnno            = (TextView)row.findViewById(R.id.txtAnno);
            
			// Img
			pesoHolder.imgVariazione  = (ImageView)row.findViewById(R.id.imgVariazione);
			pesoHolder.imgPhoto       = (ImageView)row.findViewById(R.id.imgFoto);
			pesoHolder.imgNote        = (ImageView)row.findViewById(R.id.imgNote);
			pesoHolder.imgPreferiti   = (ImageView)row.findViewById(R.id.imgRating);
			
			// Info
			pesoHolder.txtVariazione   = (TextView)row.findViewById(R.id.txtVariazione);
			pesoHolder.txtPeso         = (TextView)row.findViewById(R.id.txtPeso);
			pesoHolder.txtBmi          = (TextView)row.findViewById(R.id.txtBmi);
            pesoHolder.imgBmi          = (ImageView)row.findViewById(R.id.imgOmino);
			
			row.setTag(pesoHolder);
		}
		else
		{
				pesoHolder = (WeightHolder)row.getTag();
		}
		 
		// Because rows are recycled, every view below is set on each call, including its hidden
		// state, so a row never keeps values from the entry it showed before.
		WeightData weight = data[position];
		pesoHolder.txtGiornoSettimana.setText(weight.giornoSettimana);
		pesoHolder.txtGiornoNumero.setText(weight.giornoMese);
		pesoHolder.txtMese.setText(weight.mese);
		pesoHolder.txtAnno.setText(weight.anno);
		
        // mese_numerico comes from Calendar.MONTH, which counts from 0, so 0 (January) picks
        // mese_01.
        switch (weight.mese_numerico) {
		case 0:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_01));
			break;
		case 1:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_02));
			break;
		case 2:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_03));
			break;
		case 3:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_04));
			break;
		case 4:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_05));
			break;
		case 5:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_06));
			break;
		case 6:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_07));
			break;
		case 7:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_08));
			break;
		case 8:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_09));
			break;
		case 9:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_10));
			break;
		case 10:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_11));
			break;
		case 11:
			pesoHolder.txtSegnaPostoMese.setBackgroundColor(context.getResources().getColor(R.color.mese_12));
			break;
		default:
			break;
		}
		
		// Imposto l'immagine che identifica la variazione
		if (weight.calc_ext_variazione >= 0.1f){
			// A change of at least 0.1 kg either way picks an arrow: +0.3 shows up, -0.1 shows
			// down, and +0.05 falls through to the flat arrow.
			pesoHolder.imgVariazione.setImageResource(R.drawable.arrow_up);
		} else if (weight.calc_ext_variazione <= -0.1f) {
			pesoHolder.imgVariazione.setImageResource(R.drawable.arrow_down);
        } else {
        	pesoHolder.imgVariazione.setImageResource(R.drawable.arrow_still);
        }
		
		// Mostro l'icona della foto se esiste almeno un file
		if (weight.photo1 != null){
			// A null or empty path counts as no photo; only a non-empty path naming a file that
			// exists on disk makes the icon visible.
			if (weight.photo1.length() > 0){	
				// Controllo se esiste il file
				if ((new File(weight.photo1)).exists() ){
					pesoHolder.imgPhoto.setVisibility(View.VISIBLE);
				} else{
					pesoHolder.imgPhoto.setVisibility(View.GONE);
				}
			} else {
				pesoHolder.imgPhoto.setVisibility(View.GONE);
			}
		} else
			pesoHolder.imgPhoto.setVisibility(View.GONE);
		// photo2 and then photo3 are tried only while the icon is still hidden, so any one
		// existing file is enough; a null later path leaves the GONE already set.
		if (pesoHolder.imgPhoto.getVisibility() == View.GONE)
		{
			if (weight.photo2 != null){
				if (weight.photo2.length() > 0){	
					// Controllo se esiste il file
					if ( (new File(weight.photo2)).exists() ){
						pesoHolder.imgPhoto.setVisibility(View.VISIBLE);
					} else{
						pesoHolder.imgPhoto.setVisibility(View.GONE);
					}
				} else {
					pesoHolder.imgPhoto.setVisibility(View.GONE);
				}
			}
		}
		if (pesoHolder.imgPhoto.getVisibility() == View.GONE)
		{
			if (weight.photo3 != null){
				if (weight.photo3.length() > 0){	
					// Controllo se esiste il file
					if ( (new File(weight.photo3)).exists() ){
						pesoHolder.imgPhoto.setVisibility(View.VISIBLE);
					} else{
						pesoHolder.imgPhoto.setVisibility(View.GONE);
					}
				} else {
					pesoHolder.imgPhoto.setVisibility(View.GONE);
				}
			}
		}
		
		// select the background color of selected item.
		if (position == ListaPesoActivity.indexSelection) {
			
			// Clearing the shared index at once means the highlight plays a single time; a later
			// rebind of the same position, for example after scrolling, gets no animation.
			ListaPesoActivity.indexSelection = -1;
			
			// The next line casts the background to TransitionDrawable, so this resource must
			// define a transition; startTransition(2000) runs it over two seconds.
			pesoHolder.layoutBase.setBackgroundResource(R.anim.back_dark_transiction);
			((TransitionDrawable) pesoHolder.layoutBase.getBackground()).startTransition(2000);
		} 
	
		// Immagine della nota
		if (weight.note != null){
			// Null and empty notes both hide the icon; any text at all shows it.
			if (weight.note.length() > 0){
				pesoHolder.imgNote.setVisibility(View.VISIBLE);
			}
			else 
				pesoHolder.imgNote.setVisibility(View.GONE);
		}
		else 
			pesoHolder.imgNote.setVisibility(View.GONE);
		
		// Celle Separatore
		if (weight.separatore)
		{
			// separatore is never computed by WeightData, so it reads false unless set on the
			// entry after construction.
			pesoHolder.lineSeparatore.setVisibility(View.VISIBLE);
		}
		else
			pesoHolder.lineSeparatore.setVisibility(View.GONE);
		
		// Immagine stellina preferiti
		if (weight.preferito)
		{
			pesoHolder.imgPreferiti.setVisibility(View.VISIBLE);
		} else{
			pesoHolder.imgPreferiti.setVisibility(View.GONE);
		}
        
		// Peso
		pesoHolder.txtVariazione.setText(objConv.GetCurrentWeightDescWithSign(weight.calc_ext_variazione));
		// The stored weight is converted from kg to the preferred unit; with kg selected, 72.46
		// becomes "72.5 kg", and a zero variation above reads "+/- 0.0 kg", the decimal mark
		// following the default locale.
		pesoHolder.txtPeso.setText(objConv.GetCurrentWeightDesc(weight.weight));
		// BMI is shown with one decimal, and the figure icon is chosen from that BMI together with
		// the diary sex preference read through Pref.
		pesoHolder.txtBmi.setText(objFormat.NormalizeOneDecimal(weight.calc_bmi));
		pesoHolder.imgBmi.setImageResource(objBMI.GetImageBmi(true, objPref.IsMan(Pref.DomainPref.diary), weight.calc_bmi));
        
		return row;	
	}
    
	// Classe che contiene le view di una riga della lista pesi
	static class WeightHolder{
		
        /**
         * Each field is looked up once, when its row is inflated, and is reused for every entry
         * that row later shows.
         */
        TextView txtSegnaPostoMese;
        LinearLayout  layoutBase;
        TableRow lineSeparatore;
        
		// Data e ora
		TextView txtGiornoSettimana;
		TextView txtGiornoNumero;
		TextView txtMese;
		TextView txtAnno;
		
		// Image
		ImageView imgVariazione;
		ImageView imgPhoto;
		ImageView imgNote;
		ImageView imgPreferiti;
		
		// Peso
		TextView txtVariazione;
		TextView txtPeso;
		TextView txtBmi;
        
		// BMI
		ImageView imgBmi;
	}
}
