/*
 * Shows weight statistics in a fragment: all weight entries are read from the database on a
 * background task, then three panels are filled from them and from the stored preferences:
 * distance to the ideal weight, change over a week, month and year, and a line graph. onCreate
 * opens the database connector and sets the graph range to the full history. onCreateView binds
 * the widgets that the refresh methods write to. onResume uses static flags on ListaPesoActivity
 * to decide between reloading and redrawing. Weights are kept in kilograms and converted to the
 * unit chosen in the preferences only for display, and are converted back to kilograms when the
 * user saves a new target.
 */
package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apps.data.DatabaseConnector;
import com.apps.data.WeightData;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.utility.GestDate;
import com.apps.utility.GestStats;
import com.apps.utility.Pref;
import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StatPesoActivity extends Fragment {
	/**
	 * Request code passed to startActivityForResult when the database screen opens, and matched in
	 * onActivityResult when that screen returns.
	 */
	protected static final int CODE_DATABASE = 9;
	//DATI UTENTI
	WeightData[]colWeights= null;
		
	//controlli
	LinearLayout pnlGraph=null;
	ImageButton btnChangeTime= null;
	ImageView segnaposto=null;
	
	//var
	TextView txtVarSettimana=null;
	ImageView imgVarSettimana= null;
	
	TextView txtVarMese=null;
	ImageView imgVarMese= null;
	
	TextView txtVarAnno=null;
	ImageView imgVarAnno= null;
	
	//var
	TextView txtPesoIdeale =null;
	TextView txtDiffPesoIdeale=null;
	ImageView indicatoreTarget=null;
	ImageButton btnChangeTarget=null;
	
	Pref objPref;
	Converter objConv;
	Formatter objFormat;
	
	//grafico
	GraphView graphView;
	
	//database
	DatabaseConnector database;
	
	/**
	 * Graph range selector: 0 is the whole history, 1 the last 365 days, 2 the last 30 and 3 the
	 * last 7. The time dialog sets it and _InitGraph reads it.
	 */
	int currentMode;
	
	Bundle saved;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		saved=savedInstanceState;
		
		View view;

		// With no container the fragment returns no view, and none of the widget fields are bound.
		if (container == null) {
			view = null;

		} else {
			objPref=new Pref(getActivity());
			objConv= new Converter(getActivity());
			objFormat=new Formatter(getActivity());

			view=inflater.inflate(R.layout.activity_stat_weight,container, false);
			
			txtPesoIdeale=(TextView)view.findViewById(R.id.view_txtPesoTarget);
			txtDiffPesoIdeale=(TextView)view.findViewById(R.id.view_txtDescTarget);
			indicatoreTarget=(ImageView)view.findViewById(R.id.indicatorTarget);
			btnChangeTarget =(ImageButton)view.findViewById(R.id.btnChangeTarget);
			btnChangeTarget.setOnClickListener(onTargetClickListener);
			
			//grafico
			pnlGraph=(LinearLayout)view.findViewById(R.id.panelGraph);
			progressBar=(ProgressBar)view.findViewById(R.id.pbStat);
			
			//tempo
			btnChangeTime=(ImageButton)view.findViewById(R.id.btnChangeTime);
			segnaposto=(ImageView) view.findViewById(R.id.imgEmpty);
			btnChangeTime.setOnClickListener(OnTimeClickLIstener);
			
			//var
			txtVarSettimana=(TextView)view.findViewById(R.id.txtVariazioneSettimana);
			txtVarMese=(TextView)view.findViewById(R.id.txtVariazioneMese);
			txtVarAnno=(TextView)view.findViewById(R.id.txtVariazioneAnno);
			imgVarSettimana=(ImageView)view.findViewById(R.id.indicatore1);
			imgVarMese=(ImageView)view.findViewById(R.id.indicatore2);
			imgVarAnno=(ImageView)view.findViewById(R.id.indicatore3);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		currentMode=0;
		
		//DATABASE
		database=new DatabaseConnector(getActivity());
	}
	
	//invocato processo figlio
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case CODE_DATABASE:
				if(data!=null){
					// A returned data string of "update", in any letter case, sets the shared flag
					// that makes the next onResume reload every weight instead of only redrawing.
					if(data.getDataString().equalsIgnoreCase("update")){
						ListaPesoActivity.externalUpdateRequired=true;
					}
				}
				break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_database:
				Intent d = new Intent(getActivity(), GestDatabase.class);
				// The result comes back through onActivityResult under CODE_DATABASE.
				startActivityForResult(d,CODE_DATABASE);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		
		// Weights already loaded and no external change: reload if another screen set
		// updateRequired, otherwise just redraw from the cached array. First load or an external
		// change always reloads. externalUpdateRequired is not cleared here.
		if(colWeights!=null && !ListaPesoActivity.externalUpdateRequired){
			if(ListaPesoActivity.updateRequired){
				new GetWeightsTask().execute("update");
				ListaPesoActivity.updateRequired=false;
			}
			else{
				_RefreshView();
			}
		}
		else{
			new GetWeightsTask().execute((Object[]) null);
			ListaPesoActivity.updateRequired=false;
		}

		super.onResume();	
	}
	
	/**
	 * Each of the three steps reads colWeights or the preferences, so this must run only after the
	 * load task has stored its result.
	 */
	public void _RefreshView(){	
		GestIdealWeight();
		GestVariazioni();
		_InitGraph();
	}
	
	//inzializza grafico
	private void _InitGraph(){
		
		// Any exception while drawing is caught here. The finally block hides the progress bar on
		// every path.
		try{
			progressBar.setVisibility(View.VISIBLE);
			// Maps currentMode to a window in days. 0 means no lower date bound, and the title
			// gets the preferred unit in brackets.
			if(currentMode==0){
				_DrawGraph(0, getActivity().getString(R.string.Total)+" ("+objPref.GetWeightMeasureUnit()+")");
			}
			if(currentMode==1){
				_DrawGraph(365, getActivity().getString(R.string.variazioniAnno)+" ("+objPref.GetWeightMeasureUnit()+")");
			}
			if(currentMode==2){
				_DrawGraph(30, getActivity().getString(R.string.variazioniMese)+" ("+objPref.GetWeightMeasureUnit()+")");
			}
			if(currentMode==3){
				_DrawGraph(7, getActivity().getString(R.string.variazioniSettimana)+" ("+objPref.GetWeightMeasureUnit()+")");
			}
		}
		catch(Exception ex){
			
		}
		finally{
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	//disegna il grafico
	private void _DrawGraph(long days,String title){	

		long currentDateMill= GestDate.GetCurrentMilliseconds();
		long minDateMill=0;
		
		// The window start is days times 86,400,000 ms before now. For 7 days that is 604,800,000
		// ms. days is a long, so 365 days (31,536,000,000 ms) does not overflow.
		if(days!=0)
			minDateMill=currentDateMill-(24*days*60*60*1000);
			
		List<WeightData> weights=new ArrayList<WeightData>();
		
		// Walks colWeights from the last index to the first, so the list holds the kept entries in
		// reverse array order. With days 0 the bound is 0, so every entry dated at or after the
		// epoch is kept.
		for(int x= colWeights.length-1; x>=0; x--){
			if(colWeights[x].date>=minDateMill){
				weights.add(colWeights[x]);
			}
		}
	
		if(weights.size()!=0){
			
			segnaposto.setVisibility(View.GONE);
			pnlGraph.setVisibility(View.VISIBLE);
			
			// The target series has only two points, both at the ideal weight: one at the first
			// plotted date and one at the last. This draws a flat line across the plotted range.
			// With a single weight, both points share that one date.
			GraphView.GraphViewData[] colGraphData= new GraphView.GraphViewData[weights.size()];
			GraphView.GraphViewData[] colGraphDataRect= new GraphView.GraphViewData[2];
			
			for (int i = 0; i < colGraphData.length; i++) {

				if(i==0)
					colGraphDataRect[0] =new GraphView.GraphViewData(weights.get(i).date, objConv.ConvertWeight(objPref.GetIdealWeight(),"kg",objPref.GetWeightMeasureUnit()));
				if(i==colGraphData.length-1)
					colGraphDataRect[1] =new GraphView.GraphViewData(weights.get(i).date, objConv.ConvertWeight(objPref.GetIdealWeight(),"kg",objPref.GetWeightMeasureUnit()));
				
				colGraphData[i] = new GraphView.GraphViewData(weights.get(i).date, objConv.ConvertWeight(weights.get(i).weight,"kg",objPref.GetWeightMeasureUnit()));
			}
			
			GraphViewSeries.GraphViewSeriesStyle mainStyle =new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(24,92,96), 2);
			GraphViewSeries mainSeries =new GraphViewSeries("Progress", mainStyle, colGraphData);
			
			GraphViewSeries.GraphViewSeriesStyle rectStyle =new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(255,0,0), 1);
			GraphViewSeries rectSeries =new GraphViewSeries("Target", rectStyle, colGraphDataRect);
			
			//inzializza grafico
			graphView = new LineGraphView(getActivity(),title);
			//stili
			GraphViewStyle style= new GraphViewStyle();
			style.setHorizontalLabelsColor(Color.argb(255, 24,92,96));
			style.setVerticalLabelsColor(Color.argb(255, 24,92,96));
			style.setGridColor(Color.argb(255, 88,169,183));
			// Ounce values take more digits, so the vertical label area is 120 wide instead of 80.
			if(objPref.GetWeightMeasureUnit().equals("oz")){
				style.setVerticalLabelsWidth(120);
			}
			else{
				style.setVerticalLabelsWidth(80);
			}
			style.setNumHorizontalLabels(2);
			
			graphView.setGraphViewStyle(style);
			
			//add serie
			graphView.addSeries(mainSeries); 
			graphView.addSeries(rectSeries); 
			

			// Y values are formatted as weights. X values are epoch milliseconds, shown as short
			// weekday, day of month, short month and year in the default locale.
			graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			    @Override
			    public String formatLabel(double value, boolean isValueX) {
					Calendar cal= Calendar.getInstance();
					cal.setTimeInMillis((long)value);
					
					if (!isValueX) {
			        	return objFormat.NormalizeWeight((float)value);
					}
					else{
						if (isValueX) {
							return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) +" "+ cal.get(Calendar.DAY_OF_MONTH)+" "+cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())+", "+Integer.toString(cal.get(Calendar.YEAR)); 
						}
					}
					return null;
			    };
			});
			
			graphView.setScrollable(true);

			// Old graphs are removed first, so each redraw replaces the graph in the panel instead
			// of stacking another one.
			pnlGraph.removeAllViews();
			pnlGraph.addView(graphView);
			
		}
		else{
			segnaposto.setVisibility(View.VISIBLE);
			pnlGraph.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the week, month and year change rows. Each row first gets the default number text and
	 * a still arrow. It is overwritten only when GestStats returns a non-zero reference weight for
	 * that span. The change is the current diary weight minus that reference. It shows an up arrow
	 * at 0.1 or more, a down arrow at -0.1 or less, and stays still in between. Example: current
	 * 70.0, reference 70.3, change -0.3, down arrow.
	 */
	private void GestVariazioni(){	
		float tmpVar=0;
		float minVar= 0.1f;
		
		float peso=objPref.GetMyWeightInKg(Pref.DomainPref.diary);
		
		txtVarSettimana.setText(getString(R.string.default_numerico)+" "+objPref.GetWeightMeasureUnit());
		txtVarMese.setText(getString(R.string.default_numerico)+" "+objPref.GetWeightMeasureUnit());
		txtVarAnno.setText(getString(R.string.default_numerico)+" "+objPref.GetWeightMeasureUnit());
		
		imgVarSettimana.setImageResource(R.drawable.arrow_still);
		imgVarMese.setImageResource(R.drawable.arrow_still);
		imgVarAnno.setImageResource(R.drawable.arrow_still);
		
		float recent =GestStats.GetWeightValueByDateOptimized(colWeights, 7);
		
		// A reference of 0 is treated as no data for that span, and the row keeps its defaults.
		if(recent!=0){
			
			tmpVar=peso-recent;
			txtVarSettimana.setText(objConv.GetCurrentWeightDescWithSign(tmpVar));
			
			if(tmpVar>=minVar){
				imgVarSettimana.setImageResource(R.drawable.arrow_up);
			}
			else if(tmpVar<=-minVar){
				imgVarSettimana.setImageResource(R.drawable.arrow_down);
			}
		}
		
		recent =GestStats.GetWeightValueByDateOptimized(colWeights, 30);
		
		if(recent!=0){
			
			tmpVar=peso-recent;
			txtVarMese.setText(objConv.GetCurrentWeightDescWithSign(tmpVar));
			
			if(tmpVar>=minVar){
				imgVarMese.setImageResource(R.drawable.arrow_up);
			}
			else if(tmpVar<=-minVar){
				imgVarMese.setImageResource(R.drawable.arrow_down);
			}
		}
		
		recent =GestStats.GetWeightValueByDateOptimized(colWeights, 365);
		
		if(recent!=0){
			
			tmpVar=peso-recent;
			txtVarAnno.setText(objConv.GetCurrentWeightDescWithSign(tmpVar));
			
			if(tmpVar>=minVar){
				imgVarAnno.setImageResource(R.drawable.arrow_up);
			}
			else if(tmpVar<=-minVar){
				imgVarAnno.setImageResource(R.drawable.arrow_down);
			}
		}
	}
	
	/**
	 * diff is the current weight minus the ideal, both in kilograms. Example: 72.3 against 70.0
	 * gives diff 2.3. That is above 0.1, so the text says to lose 2.3 in the display unit. Its
	 * size falls in the band from 2 up to 4, so the face is smile_2.
	 */
	private void GestIdealWeight(){
		float ideal=objPref.GetIdealWeight();
		float current=objPref.GetMyWeightInKg(Pref.DomainPref.diary);
		
		if(ideal>0 && current>0){
			
			float diff= current-ideal;
			float minValue=0.1f;

			txtPesoIdeale.setText(objFormat.NormalizeWeight(objConv.ConvertWeight(ideal, "kg", objPref.GetWeightMeasureUnit()))+" "+objPref.GetWeightMeasureUnit());
			
			// Texts, checked in order: below -0.1 you must gain the difference, above 0.1 you must
			// lose it, otherwise the target is reached.
			if(diff<=-minValue){
				//non hai raggiunto l'obiettivo devi ingrassare x
				txtDiffPesoIdeale.setText(getActivity().getString(R.string.haveToGain)+" "+objFormat.NormalizeWeight(Math.abs(objConv.ConvertWeight(diff, "kg", objPref.GetWeightMeasureUnit())))+objPref.GetWeightMeasureUnit());
			}
			else if(diff>=minValue){
				//non hai raggiunto l'obiettivo devi dimagrire x
				txtDiffPesoIdeale.setText(getActivity().getString(R.string.haveToLoose)+" "+objFormat.NormalizeWeight(Math.abs(objConv.ConvertWeight(diff, "kg", objPref.GetWeightMeasureUnit())))+objPref.GetWeightMeasureUnit());
			}
			else{
				txtDiffPesoIdeale.setText(R.string.targetReached);
			}
			
			// Faces by absolute diff in kilograms: under 0.5 smile_5, under 1 smile_4, under 2
			// smile_3, under 4 smile_2, under 6 smile_1, anything else smile_0. Inside the 0.5
			// band the text is also forced to target reached, which replaces a gain or lose
			// message set above.
			if(diff>-(minValue*5) && diff<(minValue*5)){
				indicatoreTarget.setImageResource(R.drawable.smile_5);
				txtDiffPesoIdeale.setText(R.string.targetReached);
			}
			else if(diff>-(minValue*10) && diff<(minValue*10)){
				indicatoreTarget.setImageResource(R.drawable.smile_4);
			}
			else if(diff>-(minValue*20) && diff<(minValue*20)){
				indicatoreTarget.setImageResource(R.drawable.smile_3);
			}
			else if(diff>-(minValue*40) && diff<(minValue*40)){
				indicatoreTarget.setImageResource(R.drawable.smile_2);
			}
			else if(diff>-(minValue*60) && diff<(minValue*60)){
				indicatoreTarget.setImageResource(R.drawable.smile_1);
			}
			else{
				indicatoreTarget.setImageResource(R.drawable.smile_0);
			}
		}
		else{
			// Reached when the ideal or the current weight is not positive. An ideal of exactly 0
			// means no target is set. Any other ideal is shown with a message that there is no
			// measurement. Both cases show the neutral face.
			if(ideal==0){
				txtPesoIdeale.setText(getString(R.string.default_numerico)+" "+objPref.GetWeightMeasureUnit());
				txtDiffPesoIdeale.setText(R.string.targetNotFound);
			}
			else{
				txtPesoIdeale.setText(objFormat.NormalizeWeight(objConv.ConvertWeight(ideal, "kg", objPref.GetWeightMeasureUnit()))+" "+objPref.GetWeightMeasureUnit());
				txtDiffPesoIdeale.setText(R.string.noRilevazione);
			}
			
			indicatoreTarget.setImageResource(R.drawable.smile_neutro);
		}
	}
	
	//graph
	ProgressBar progressBar;
	ProgressDialog progDialog;

	/**
	 * Loads every weight off the UI thread. onPreExecute shows a cancellable spinner and
	 * onPostExecute stores the array and redraws, both on the UI thread. The execute arguments are
	 * not read.
	 */
	public class GetWeightsTask extends AsyncTask<Object, Object, WeightData[]> {
		ProgressDialog progDialog;
		boolean updateAll=false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(getActivity());
			progDialog.setMessage(getActivity().getString(R.string.loadingData));
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected WeightData[] doInBackground(Object... params) {
			return database.GetAllWeights();
		}

		@Override
		protected void onPostExecute(WeightData[] result) {
			super.onPostExecute(result);
			
			// The array is stored before _RefreshView runs, because every panel reads it from this
			// field.
			StatPesoActivity.this.colWeights=result;

			progDialog.dismiss();
			_RefreshView();

		}
	}
	
	View.OnClickListener OnTimeClickLIstener= new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choose_time, null);
	  		
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	  				
	  		alertDialogBuilder.setView(promptsView);
	  		
	  		final RadioButton radioTotal = (RadioButton)promptsView.findViewById(R.id.radioTotal);
	  		final RadioButton radioYear = (RadioButton)promptsView.findViewById(R.id.radioYear);
	  		final RadioButton radioMonth = (RadioButton)promptsView.findViewById(R.id.radioMonth);
	  		final RadioButton radioWeek = (RadioButton)promptsView.findViewById(R.id.radioWeek);
	  		
	  		// Preselects the radio button for the current range so the dialog opens on it.
	  		switch (currentMode) {
				case 0:
					radioTotal.setChecked(true);
					break;
				case 1:
					radioYear.setChecked(true);
					break;
				case 2:
					radioMonth.setChecked(true);
					break;
				case 3:
					radioWeek.setChecked(true);
					break;
			}
	  				
	  		alertDialogBuilder.setTitle(R.string.timeInterval);
	  				
			alertDialogBuilder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
		  		public void onClick(DialogInterface dialog,int id) {

		  			// If no button is checked, currentMode keeps its previous value.
		  			if(radioTotal.isChecked()){
			  			currentMode=0;
					}
					if(radioYear.isChecked()){
						currentMode=1;
					}
					if(radioMonth.isChecked()){
						currentMode=2;
					}
					if(radioWeek.isChecked()){
						currentMode=3;
					}
					// Only the graph is redrawn. The change and ideal-weight panels do not depend
					// on the range.
					_InitGraph();
		  			}
		  		});

	  				AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
		}
	};
	
	/**
	 * Opens the target weight dialog. The fields keep the widgets of the most recently opened
	 * dialog so the nested plus and minus listener can reach them. storedWeight is the value in
	 * the display unit that those buttons step from.
	 */
	View.OnClickListener onTargetClickListener= new View.OnClickListener() {
		TextView txtUnit;
		View numericUpDown;
		ImageButton btnUp;
		ImageButton btnMinus;
		EditText txtValue;

		@Override
		public void onClick(View view) {

			View promptsView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.target_weight, null);
	  		
			//BASE
			txtUnit = (TextView)promptsView.findViewById(R.id.txtUnit);
			
			//VALORE PESO
			numericUpDown = promptsView.findViewById(R.id.weightUpDown);
			btnUp = (ImageButton)numericUpDown.findViewById(R.id.btnPlus);
			btnMinus = (ImageButton)numericUpDown.findViewById(R.id.btnMinus);
			txtValue = (EditText)numericUpDown.findViewById(R.id.txtValue);
			
			//PROCEDURE
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	  				
	  		alertDialogBuilder.setView(promptsView);
	  		
	  		//VALORE DI BASE
	  		btnMinus.setOnClickListener(onMinusPlusWeightClickListener);
	  		btnUp.setOnClickListener(onMinusPlusWeightClickListener);
	  		txtUnit.setText(objPref.GetWeightMeasureUnit());
			
			//valore su pref
			float targetPref=objPref.GetIdealWeight();
			
			// With no positive target saved, the text field keeps its layout default and the
			// buttons step from 0.
			if(targetPref>0){
				//normalizza rispetto al settaggio
	  			storedWeight= objConv.ConvertWeight(targetPref, "kg", objPref.GetWeightMeasureUnit());
	  			
				txtValue.setText(objFormat.NormalizeWeight(storedWeight));
			}
			else{
				storedWeight=0;
			}
					  				
	  		alertDialogBuilder.setTitle(R.string.target);
	  				
			alertDialogBuilder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
		  		public void onClick(DialogInterface dialog,int id) {
		  			
		  			// An empty field, or one that is no number, leaves the stored target unchanged.
		  			if(txtValue.getText().length()>0){
		  				// Commas are replaced by dots so a decimal comma parses: "72,5" becomes
		  				// 72.5. The value is converted from the display unit to kilograms before
		  				// it is saved. The graph is then redrawn, which moves the target line, and
		  				// the ideal-weight panel is updated.
		  				try{
		  					//salva il target in kg
		  					objPref.SetIdealWeight( objConv.ConvertWeight(Float.parseFloat(txtValue.getText().toString().replace(",",".")), objPref.GetWeightMeasureUnit(),"kg"));
		  					_InitGraph();
		  					GestIdealWeight();
		  				}
		  				catch(NumberFormatException ex){
		  				}
		  			}
		  		}
		  	});

	  		AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		
		float storedWeight=0;
		
		// Plus and minus step storedWeight through the Converter and write the result into the
		// text field. A value typed by hand is not read back, so the next press steps from
		// storedWeight and not from the typed text.
		View.OnClickListener onMinusPlusWeightClickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the minus button is handled as the plus button.
				if(v.equals(btnMinus)){
					storedWeight= objConv.SetLongWeightUnitDecrement(storedWeight);
				}
				else{//plus
					storedWeight= objConv.SetLongWeightUnitIncrement(storedWeight,5000);
				}
				
				txtValue.setText(objFormat.NormalizeWeight(storedWeight));
			}
		};
	};
}
