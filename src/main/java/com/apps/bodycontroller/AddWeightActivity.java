package com.apps.bodycontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.data.DatabaseConnector;
import com.apps.unitMeasure.Converter;
import com.apps.unitMeasure.Formatter;
import com.apps.unitMeasure.SeekBarConverter;
import com.apps.utility.GestIO;
import com.apps.utility.Pref;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddWeightActivity extends FragmentActivity {

	DatabaseConnector database;
	
	int lastId;	
	
	// formattatore / convertitore
	Formatter objFormat = null;
	// convertitore
	Converter objConv = null;
	// preferiti
	Pref objPref = null;
	// converter
	SeekBarConverter objSeekConverter = null;
	// serve a risolvere un ALBERO di problemi relativi al fatto che la prima volta
	// che chiamo il metodo dell'onSelectListener è per il settaggio iniziale della combo di misura
	// e quindi non devo eseguire i calcoli che vado a fare...
	boolean isFirstUnitHeightSelected = true;
	boolean isFirstUnitweightSelected = true;
	
	// intent per passare il result
	Intent data = new Intent();
	
	// modalità
	int activityMode = 0;// 0 = aggiungi dati
	                     // 1 = modifica
	
	// id delle foto da eliminare
	ArrayList<CharSequence> photosToDelete;
	
	// elenco delle foto da eliminare ma che sono state correttamente salvate su db
	ArrayList<CharSequence> photosNewToDelete;
	
	
	// valori per modalità EDIT
	String editId = null;
	float editWeight = 0;
	float editHeight = 0;
	String editPhotoPath1 = null;
	String editPhotoPath2 = null;
	String editPhotoPath3 = null;
	String editNote = null;
	Boolean editPreferiti = false;
	String editDay = null;
	String editDayMonth = null;
	String editMonth = null;
	String editYear = null;

	
	// camera
	/*
	 Possiamo progettare questo codice in modo che, qualora si disponga di un singolo codice richiesta, 
	 ne definiamo uno di valore 0 e uno di 1. 
	 */
	private int camera_code = 1;
	// index corrente 
	int currentPhotoIndex;
	// filename relativo alla foto corrente
	String currentPhotoPath;

	private static final String JPEG_FILE_PREFIX = "BC_";
	private static final String JPEG_FILE_SUFFIX = "MEASURE";
	
	ScrollView mainScrollView = null;
	EditText txtDebug;	
	
	// altezza
	private RelativeLayout heightTextSection = null;
	private EditText txtRuler = null;
	private EditText txtRulerUS = null;
	ImageButton btnHeightMinus = null;
	ImageButton btnHeightPlus = null;
	private RelativeLayout heightRulerSection = null;
	private SeekBar heightSeekBar = null;
	Spinner cmbMisuraHeight = null;
	// valore relativo all'altezza
	float heightProgress = 0;
	
	// sesso persona (è richiesto solo alla prima aggiunta)
	private RelativeLayout panelSesso = null;
	private RadioButton radioUomo = null;
	private RadioButton radioDonna = null;
	
	// peso
	private RelativeLayout weightTextSection = null;
	private EditText txtBilancia = null;
	ImageButton btnWeightMinus = null;
	ImageButton btnWeightPlus = null;
	private RelativeLayout weightRulerSection = null;
	private SeekBar weightSeekBar = null;
	Spinner cmbMisuraWeight = null;
	// valore relativo al peso
	float weightProgress = 0;
	
	// immagini
	ImageView imgPhoto1;
	ImageView imgPhoto2;
	ImageView imgPhoto3;

	// tutte le foto relative a questa attività
	String lastPhotoPath1 = null;
	int lastPhotoRotate1 = 0;
	String lastPhotoPath2 = null;
	int lastPhotoRotate2 = 0;
	String lastPhotoPath3 = null;
	int lastPhotoRotate3 = 0;
	
	EditText txtNote;
	
	CheckBox chkPreferiti;	
	
	/*
	 onFocusChangeListener
	 è verificata quando la view perde il focus e torna in possesso dello stato precedente.
	 
	 TextWatcher.
	 quando c'è una variazione di valore
	 */
	
	
	/* altezza & peso */
	
	/* altezza*/
	
	// gestisce l'allineamento del seekbar dell'altezza quando cambia il testo
	TextWatcher onHeightValueChanged = new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	AlignProgressHeight();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	};
	
	// gestisce l'allineamento del seekbar dell'altezza (Unità di misura US) quando cambia il testo
	TextWatcher onHeightUSValueChanged = new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	AlignProgressHeight();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	};
	
	// gestisco l'altezza quando il focus del testo ritorna in possesso del EditText
	View.OnFocusChangeListener onHeightTextListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			if(!hasFocus)
			{				
				try
				{
					if(objPref.GetLengthMeasureUnit().equals("ft+in"))
					{
						if(txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0)
						{
							float valore = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
						
							valore += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
						
							if(valore > (heightSeekBar.getMax() / 10f))
							{
								valore = Converter.InchToFeet((heightSeekBar.getMax() / 10f));
							
								txtRulerUS.setText(Integer.toString((int)valore));
							
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
							}
							else
							{
								valore = Converter.InchToFeet(valore);
							
								txtRulerUS.setText(Integer.toString((int)valore));
							
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
							}
						}
					}
					else
					{
						if(txtRuler.getText().length() > 0 && Float.parseFloat(txtRuler.getText().toString().replace(",", ".")) > (heightSeekBar.getMax() / 10f))
						{
							// 200,0 cm
							// 200 cm
							txtRuler.setText(objFormat.NormalizeHeight(heightSeekBar.getMax() / 10f));
						}
					}
				}
				catch (NumberFormatException ex)
				{
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				
				AlignProgressHeight();
			}
		}
	};
	
	// gestisco l'altezza (unità di misura US) quando il focus del testo ritorna in possesso del EditText
	View.OnFocusChangeListener onHeightUSTextListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			if(!hasFocus)
			{				
				try
				{
					if(objPref.GetLengthMeasureUnit().equals("ft+in"))
					{
						if(txtRulerUS.getText().length() == 0)
						{						
							txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
						
							txtRulerUS.setText("0");
						
							txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
						}
						else
						if(txtRuler.getText().length() > 0 && txtRulerUS.getText().length() > 0)
						{
							float valore = Converter.FeetToInch(Float.parseFloat(txtRulerUS.getText().toString().replace(",", ".")));
						
							valore += Float.parseFloat(txtRuler.getText().toString().replace(",", "."));
						
							if(valore > (heightSeekBar.getMax() / 10f))
							{
								valore = Converter.InchToFeet((heightSeekBar.getMax() / 10f));
							
								txtRulerUS.setText(Integer.toString((int)valore));
							
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
							}
							else
							{
								valore = Converter.InchToFeet(valore);
							
								txtRulerUS.setText(Integer.toString((int)valore));
							
								txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
							}
						}
					}
				}
				catch (NumberFormatException ex)
				{
					// no number, such as a lone separator: AlignProgressHeight reads it as 0
				}
				
				AlignProgressHeight();
			}
		}
	};
	
	// onClick minus o plus
	View.OnClickListener onMinusPlusHeightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v.equals(btnHeightMinus))
			{
				// se sono in UNITÀ DI MISURA US "ft+in"
				if(objPref.GetLengthMeasureUnit().equals("ft+in"))
				{
					// verifica "obbligatoria" per gestire il decremento dell'altezza nel caso in cui l'altezza corrente
					// non sia multiplo di 2.54 che è la lunghezza di un "pollice"
					float valore = objConv.SetHeightUnitDecrement(heightProgress);
					valore = Converter.InchToFeet(valore);
					
					txtRulerUS.setText(Integer.toString((int)valore));
					
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
				}
				else
				{
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitDecrement(heightProgress)));
				}
			}
			else
			{
				// se sono in UNITÀ DI MISURA US "ft+in"
				if(objPref.GetLengthMeasureUnit().equals("ft+in"))
				{
					// verifica "obbligatoria" per gestire l'incremento dell'altezza nel caso in cui l'altezza corrente
					// non sia multiplo di 2.54 che è la lunghezza di un "pollice"
					float valore = objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10);
					valore = Converter.InchToFeet(valore);
					
					txtRulerUS.setText(Integer.toString((int)valore));
					
					txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
				}
				else
				{
					txtRuler.setText(objFormat.NormalizeHeight(objConv.SetHeightUnitIncrement(heightProgress, heightSeekBar.getMax() / 10)));
				}
			}
			
			txtRuler.setError(null);			
			
			AlignProgressHeight();
		}
	};
	
	
	// gestisce spostamento del cursore
	// quando incremento il valore tramite il seekbar
	// devo impostare il progress
	SeekBar.OnSeekBarChangeListener onHeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// valore reale
			// visto che la risoluzione dei progress é di 10 volte l'altezza
			// in settimio di centrimetro
			heightProgress = progress / 10f;
			
			// =====================================================
			
			// nascondo handle text
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			
			// visualizzo valore
			if(objPref.GetLengthMeasureUnit().equals("ft+in"))
			{
				float valore = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int)valore));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
			}
			else
			{
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			
			// ripristino handle text
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		}
	};
	
	// OnItemSelected in modo tale da effettuare sia il INIT che il REFRESH della spinner
	// secondo il precedente tipo di selezione impostato
	public AdapterView.OnItemSelectedListener onCmbHeightChangeListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// nuovo seekbar
			float newprogress = objConv.ConvertHeight(heightProgress, objPref.GetLengthMeasureUnit(), cmbMisuraHeight.getAdapter().getItem(arg2).toString());
			
			if(cmbMisuraHeight.getAdapter().getItem(arg2).toString().equals("ft+in"))
				txtRulerUS.setVisibility(View.VISIBLE);
			else
				txtRulerUS.setVisibility(View.GONE);
			
			// salvo l'impostazione di misura limitatamente alla prima volta
			if(isFirstUnitHeightSelected)
				isFirstUnitHeightSelected = false;
			else
				objPref.SetLengthMeasureUnit(cmbMisuraHeight.getAdapter().getItem(arg2).toString());
			
			// setto la seekbar
			heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, newprogress);

			// nascondo handle text
			txtRuler.removeTextChangedListener(onHeightValueChanged);
			txtRulerUS.removeTextChangedListener(onHeightUSValueChanged);
			
			// visualizzo valore
			if(!cmbMisuraHeight.getAdapter().getItem(arg2).toString().equals("ft+in"))
			{
				txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
			}
			else
			{
				float valore = Converter.InchToFeet(heightProgress);
				txtRulerUS.setText(Integer.toString((int)valore));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
			}
			
			// ripristino
			txtRuler.addTextChangedListener(onHeightValueChanged);
			txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		}
	};
	
	
	/* peso */
	
	// gestisce l'allineamento del seekbar del peso quando cambia il testo
	TextWatcher onWeightValueChanged = new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	AlignProgressWeight();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	};
	
	// gestisco il peso quando il focus del testo ritorna in possesso del EditText
		View.OnFocusChangeListener onWeightTextListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus)
				{
					try
					{
						// se ho specificato un valore più alto rispetto a quello consentito
						if(txtBilancia.getText().length() > 0 && Float.parseFloat(txtBilancia.getText().toString().replace(',', '.')) > (weightSeekBar.getMax() / 10f))
						{
							txtBilancia.setText(objFormat.NormalizeWeight((float)weightSeekBar.getMax() / 10));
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
	
	
	// onClick minus o plus
	View.OnClickListener onMinusPlusWeightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v.equals(btnWeightMinus))
			{
				txtBilancia.setText(objFormat.NormalizeWeight(objConv.SetWeightUnitDecrement(weightProgress)));
			}
			else
			{
				txtBilancia.setText(objFormat.NormalizeWeight(objConv.SetWeightUnitIncrement(weightProgress, weightSeekBar.getMax() / 10)));
			}
			
			txtBilancia.setError(null);			
			
			AlignProgressWeight();
		}
	};
	
	
	// gestisce spostamento del cursore
	// quando incremento il valore tramite il seekbar
	// devo impostare il progress
	SeekBar.OnSeekBarChangeListener onWeightSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// valore reale
			// visto che la risoluzione dei progress é di 10 volte il peso
			weightProgress = progress/10f;
			
			// nasconto handle text
			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			
			// visualizzo valore
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			
			// ripristino handle text
			txtBilancia.addTextChangedListener(onWeightValueChanged);	
		}
	};

	// OnItemSelected in modo tale da effettuare sia il INIT che il REFRESH della spinner
	// secondo il precedente tipo di selezione impostato
	public AdapterView.OnItemSelectedListener onCmbWeightChangeListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// nuovo seekbar
			float newprogress = objConv.ConvertWeight(weightProgress, objPref.GetWeightMeasureUnit(), cmbMisuraWeight.getAdapter().getItem(arg2).toString());
			
			// salvo l'impostazione di misura limitatamente alla prima volta
			if(isFirstUnitweightSelected)
				isFirstUnitweightSelected = false;
			else
				objPref.SetWeightMeasureUnit(cmbMisuraWeight.getAdapter().getItem(arg2).toString());
			
			// setto la seekbar
			weightProgress = objSeekConverter.AdjustWeightSeekBar(AddWeightActivity.this, weightRulerSection, weightSeekBar, newprogress);

			// nascondo handle text
			txtBilancia.removeTextChangedListener(onWeightValueChanged);
			
			// visualizzo valore
			txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
			
			// ripristino
			txtBilancia.addTextChangedListener(onWeightValueChanged);
		}
	};
	
	
	
	/* GESTIONE CAMERA */
	// quando faccio tap, faccio zoom della immagine
	View.OnClickListener OnImageClickListener = new View.OnClickListener() {
		private String lastPhotoPath;
		ImageView dialogImageView;
		
		@Override
		public void onClick(View arg0) {
			
			if(arg0.equals(imgPhoto1))
			{
				lastPhotoPath = lastPhotoPath1;
				currentPhotoIndex = 1;
			}
			else
			if(arg0.equals(imgPhoto2))
			{
				lastPhotoPath = lastPhotoPath2;
				currentPhotoIndex = 2;
			}
			else
			if(arg0.equals(imgPhoto3))
			{
				lastPhotoPath = lastPhotoPath3;
				currentPhotoIndex = 3;
			}

			// se la foto in quel punto é presente
			// effettuo lo zoom
			if(lastPhotoPath != null)
			{
				// richiamo custom dialog
				LayoutInflater factory = (LayoutInflater)AddWeightActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		final View viewZoom = factory.inflate(R.layout.zoom_image, null);
				
				AlertDialog.Builder zoomDialog = new AlertDialog.Builder(AddWeightActivity.this);
				zoomDialog.setView(viewZoom);
        		dialogImageView = (ImageView) viewZoom.findViewById(R.id.imageView1);
				
        		// gestisco bmp con memoria
        		
        		Bitmap bitmap;
        		
        		// richiedo le dimensioni del file reale
        		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
       	        bmOptions.inJustDecodeBounds = true;
       	        BitmapFactory.decodeFile(lastPhotoPath, bmOptions);
       	        int photoW = bmOptions.outWidth;

       	        // scalo in funzione di quanto mi serve
       	        int scaleFactor = photoW / txtNote.getWidth();
       	        
       	        // decodifica bitmap impostando scala
       	        bmOptions.inJustDecodeBounds = false;
       	        bmOptions.inSampleSize = scaleFactor;
       	        bmOptions.inPurgeable = true;

       	        // carico bitmap gestito con scala
       	        bitmap = BitmapFactory.decodeFile(lastPhotoPath, bmOptions);
       	        
       	        
       	        // imposto l'eventuale rotazione
       	        int rotate = GetPhotoRotation(lastPhotoPath);
       	        
        		if(rotate > 0)
        		{
        			Matrix matrix = new Matrix();
        			matrix.postRotate(rotate);
        			
        			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        		}
		        
        		dialogImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				dialogImageView.setImageBitmap(bitmap);
				zoomDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
				}
				});
				zoomDialog.show(); 
			}
			else
			{
				// parte la fotocamera se disponibile altrimenti notifico
				if(isIntentAvailable(AddWeightActivity.this))
				{
					currentPhotoPath = null;
					dispatchTakePictureIntent(camera_code);
				}
				else
				{
					Toast.makeText(AddWeightActivity.this, getString(R.string.noCamera), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	// quando premo a lungo
	View.OnLongClickListener OnImageLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View arg0) {
			
			if(arg0.equals(imgPhoto1))
			{
				currentPhotoPath = lastPhotoPath1;
				currentPhotoIndex = 1;
			}
			else
			if(arg0.equals(imgPhoto2))
			{
				currentPhotoPath = lastPhotoPath2;
				currentPhotoIndex = 2;
			}
			else
			if(arg0.equals(imgPhoto3))
			{
				currentPhotoPath = lastPhotoPath3;
				currentPhotoIndex = 3;
			}
			
			startActionMode(modeCallBack);

			arg0.setSelected(true);
			
			return true;			
		}
	};
	
	// click alla voce di menu della immagine
	private ActionMode.Callback modeCallBack = new ActionMode.Callback() {
		
		private ImageView currentImageView;
		private int idSegnaposto;

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			
			mode.setTitle(R.string.photo);
			
			mode.getMenuInflater().inflate(R.menu.edit_photo, menu);
			
			// individuo il segnaposto di riferimento
			switch(currentPhotoIndex)
			{
			case 1:
				currentImageView = imgPhoto1;
				idSegnaposto = R.drawable.segnaposto1;
				break;
			case 2:
				currentImageView = imgPhoto2;
				idSegnaposto = R.drawable.segnaposto2;
				break;
			case 3:
				currentImageView = imgPhoto3;
				idSegnaposto = R.drawable.segnaposto3;
				break;
			}
			
			return true;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			
			switch(item.getItemId())
			{
				// reset
				case R.id.menu_cancella:
					// se sono in edit
					if(currentPhotoPath != null)
					{
						// la aggiungo all'elenco di foto da eliminare 
						String pathToDelete = currentPhotoPath;
						
						// e imposto il path vuoto
						SetValuePathPhoto(currentPhotoIndex, null);
						
						// resetto immagine
						currentImageView.setImageDrawable(getResources().getDrawable(idSegnaposto));
						
						// aggiungo la foto tra quelle da eliminare
						photosToDelete.add(pathToDelete);
					}
					
					break;
					
				case R.id.menu_nuovo:
					// throw an intent to get a picture
					if(isIntentAvailable(AddWeightActivity.this))
					{
						// se sono in update
						if(currentPhotoPath != null)
						{
							photosToDelete.add(currentPhotoPath);
						}
						
						dispatchTakePictureIntent(camera_code);
					}
					else
						Toast.makeText(AddWeightActivity.this, getString(R.string.noCamera), Toast.LENGTH_LONG).show();

					break;
					
				case R.id.menu_apri:
					if(currentPhotoPath != null)
					{
						File imgFile = new File(currentPhotoPath);
						
						// visualizzo solo se esiste il file
						if(imgFile.exists())
						{
							// create a public intent to open an image of a given MIME type
							Intent intent = new Intent();
						    intent.setAction(Intent.ACTION_VIEW);
						    intent.setDataAndType(Uri.fromFile(new File(currentPhotoPath)), "image/*");
						    startActivity(intent);
						}
						else
						{
							Toast.makeText(AddWeightActivity.this, R.string.noPhoto, Toast.LENGTH_SHORT).show();
						}
					}
					else					
					{
						Toast.makeText(AddWeightActivity.this, R.string.noPhoto, Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				default:
					return false;
			}
			
			mode.finish();

			return true;
		}
		
	
	};
	
	
	// \START
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weight);
		
		
		// elenchi delle foto da eliminare
		photosToDelete = new ArrayList<CharSequence>();
		photosNewToDelete = new ArrayList<CharSequence>();
		
		
		// reperisco i controlli
		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		
		// debug
		txtDebug = (EditText) findViewById(R.id.txtDebug);
		
		// OGGETTI SLIDER E PULSANTI ALTEZZA
		// ==================================
		heightRulerSection = (RelativeLayout) findViewById(R.id.rulerHeight);
		heightSeekBar = (SeekBar) heightRulerSection.findViewById(R.id.bar_height);
		
		heightTextSection = (RelativeLayout) findViewById(R.id.heightUpDown);
		txtRuler = (EditText) heightTextSection.findViewById(R.id.txtValue);
		txtRulerUS = (EditText) heightTextSection.findViewById(R.id.txtValueUS);
		btnHeightMinus = (ImageButton) heightTextSection.findViewById(R.id.btnMinus);
		btnHeightPlus = (ImageButton) heightTextSection.findViewById(R.id.btnPlus);
		
		cmbMisuraHeight = (Spinner) findViewById(R.id.spinnerHeight);
		
		// OGGETTI SLIDER E PULSANTI PESO
		// ==================================
		weightRulerSection = (RelativeLayout) findViewById(R.id.rulerWeight);
		weightSeekBar = (SeekBar) weightRulerSection.findViewById(R.id.bar_weight);
		
		weightTextSection = (RelativeLayout) findViewById(R.id.bilanciaUpDown);
		txtBilancia = (EditText) weightTextSection.findViewById(R.id.txtValue);
		btnWeightMinus = (ImageButton) weightTextSection.findViewById(R.id.btnMinus);
		btnWeightPlus = (ImageButton) weightTextSection.findViewById(R.id.btnPlus);
		
		cmbMisuraWeight = (Spinner) findViewById(R.id.spinnerWeight);
		
		// pannello sesso
		panelSesso = (RelativeLayout) findViewById(R.id.panelSesso);
		
		// radiobutton sesso
		radioUomo = (RadioButton) findViewById(R.id.radioUomo);
		radioDonna = (RadioButton) findViewById(R.id.radioDonna);
		
		// immagini
		imgPhoto1 = (ImageView) findViewById(R.id.imgPhoto1);
		imgPhoto2 = (ImageView) findViewById(R.id.imgPhoto2);
		imgPhoto3 = (ImageView) findViewById(R.id.imgPhoto3);
		
		// click sulle immagini
		imgPhoto1.setOnClickListener(OnImageClickListener);
		imgPhoto2.setOnClickListener(OnImageClickListener);
		imgPhoto3.setOnClickListener(OnImageClickListener);
		// long click sulle immagini
		imgPhoto1.setOnLongClickListener(OnImageLongClickListener);
		imgPhoto2.setOnLongClickListener(OnImageLongClickListener);
		imgPhoto3.setOnLongClickListener(OnImageLongClickListener);
		
		// Pulsante altezza meno e piu
		btnHeightMinus.setOnClickListener(onMinusPlusHeightClickListener);
		btnHeightPlus.setOnClickListener(onMinusPlusHeightClickListener);
		
		cmbMisuraHeight.setOnItemSelectedListener(onCmbHeightChangeListener);
		
		// Pulsante peso meno e piu
		btnWeightMinus.setOnClickListener(onMinusPlusWeightClickListener);
		btnWeightPlus.setOnClickListener(onMinusPlusWeightClickListener);
		
		cmbMisuraWeight.setOnItemSelectedListener(onCmbWeightChangeListener);
		
		chkPreferiti = (CheckBox) findViewById(R.id.chkPreferiti);
		
		txtNote = (EditText) findViewById(R.id.txtNotes);
		
		
		// =========================
		// DATABASE CONNECTOR
		// =========================
		
        // create the database connection object
        database = new DatabaseConnector(this);
        
        // istanziamenti
		objFormat = new Formatter(this);// formattatore
		objConv = new Converter(this);// convertitore
		objPref = new Pref(this);// preferenze
		objSeekConverter = new SeekBarConverter(this);
        
		// reperisco extras
    	Bundle rawExtras = getIntent().getExtras();
		
		if (rawExtras != null)
		{
			// modalità di apertura della activity
			activityMode = rawExtras.getInt("mode");
			
			// EDIT
			if(activityMode == 1)
			{
				editId = rawExtras.getString("editId");
				editWeight = rawExtras.getFloat("editWeight");
				editHeight = rawExtras.getFloat("editHeight");
				editPhotoPath1 = rawExtras.getString("editPhotoPath1");
				editPhotoPath2 = rawExtras.getString("editPhotoPath2");
				editPhotoPath3 = rawExtras.getString("editPhotoPath3");
				editDay = rawExtras.getString("editDay");
				editDayMonth = rawExtras.getString("editDayMonth");
				editMonth = rawExtras.getString("editMonth");
				editYear = rawExtras.getString("editYear");
				editNote = rawExtras.getString("editNote");
				editPreferiti = rawExtras.getBoolean("editPreferiti");
			}
			else
			{
				// aggiornamento
				lastId = rawExtras.getInt("lastId");
			}
		}
		
		_InitializeMenu();
		_InitializeData();
		
		// mi posiziono in alto
		mainScrollView.pageScroll(View.FOCUS_UP);
	}
	
	private void _InitializeMenu()
	{
		// imposto l'icona all'inizio del titolo
		getActionBar().setIcon(R.drawable.diary);
    	
        if(activityMode == 0)
        	getActionBar().setSubtitle(getString(R.string.ic_menu_nuovo_peso));
        else
        	getActionBar().setSubtitle(getString(R.string.ic_menu_edit_peso));

		// abilito pulsante di uscita su actionbar
    	getActionBar().setDisplayHomeAsUpEnabled(true); 
    	getActionBar().setHomeButtonEnabled(true);
	}
	
	private void _InitializeData()
	{
		// setto la combo di misura attuale in maniera sincrona con quella settata in bilancia
		int indexSelection = 0;
		for(int i=0; i<cmbMisuraHeight.getAdapter().getCount(); i++)
		{
			if(cmbMisuraHeight.getAdapter().getItem(i).toString().equals(objPref.GetLengthMeasureUnit()))
			{
				indexSelection = i;
				break;
			}
		}		
		cmbMisuraHeight.setSelection(indexSelection);
		
		// costruisco seekbar altezza e reperisco il progress
		heightProgress = objSeekConverter.AdjustHeightSeekBar(heightRulerSection, heightSeekBar, heightProgress);
		txtRuler.setText(objFormat.NormalizeHeight(heightProgress));
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
		txtRuler.setOnFocusChangeListener(onHeightTextListener);
		txtRulerUS.setOnFocusChangeListener(onHeightUSTextListener);
		
		// abilito onchangedlistener
		txtRuler.addTextChangedListener(onHeightValueChanged);
		txtRulerUS.addTextChangedListener(onHeightUSValueChanged);
		
		// valore altezza
		float itemHeight = 0;
		// aggiunta
		if(activityMode == 0)
		{
			itemHeight = objPref.GetMyHeightInMeter(Pref.DomainPref.diary);
		}
		else
		{
			itemHeight = editHeight;
		}

		// converto in unità di misura locale da metri
		itemHeight = objConv.ConvertHeight(itemHeight, "m", objPref.GetLengthMeasureUnit());
		
		// visualizzo valore
		if(objPref.GetLengthMeasureUnit().equals("ft+in"))
		{
			// se devo lasciare o meno il limite massimo
			if(itemHeight > objConv.GetLengthMax()/10f)
			{
				float valore = Converter.InchToFeet(objConv.GetLengthMax()/10f);
				txtRulerUS.setText(Integer.toString((int)valore));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));
			}
			else
			{
				float valore = Converter.InchToFeet(itemHeight);
				txtRulerUS.setText(Integer.toString((int)valore));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore - (int)(valore))));		
			}
		}
		else
		{
			txtRuler.setText(objFormat.NormalizeHeight(itemHeight));
		}
		
		// setto la combo di misura attuale in maniera sincrona con quella settata in bilancia
		for(int i=0; i<cmbMisuraWeight.getAdapter().getCount(); i++)
		{
			if(cmbMisuraWeight.getAdapter().getItem(i).toString().equals(objPref.GetWeightMeasureUnit()))
			{
				indexSelection = i;
				break;
			}
		}		
		cmbMisuraWeight.setSelection(indexSelection);
		
		// costruisco seekbar peso e reperisco il progress
		weightProgress = objSeekConverter.AdjustWeightSeekBar(this, weightRulerSection, weightSeekBar, weightProgress);
		txtBilancia.setText(objFormat.NormalizeWeight(weightProgress));
		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);
		txtBilancia.setOnFocusChangeListener(onWeightTextListener);
		
		// abilito onchangedlistener
		txtBilancia.addTextChangedListener(onWeightValueChanged);
		
		// valore peso
		float itemWeight = 0;
		// aggiunta
		if(activityMode == 0)
		{
			itemWeight = objPref.GetMyWeightInKg(Pref.DomainPref.diary);
		}
		else
		{
			itemWeight = editWeight;
		}

		// converto in unità di misura locale da kg
		itemWeight = objConv.ConvertWeight(itemWeight, "kg", objPref.GetWeightMeasureUnit());
		
		// visualizzo valore e forzo l'allineamento tramite il TextWatcher
		txtBilancia.setText(objFormat.NormalizeWeight(itemWeight));
		
		
		// se sono in edit inizializza solo la prima volta
		if(activityMode != 0)
		{
			SharedPreferences shr = PreferenceManager.getDefaultSharedPreferences(this);
			
			if(shr.getBoolean("iFirstTimeAdding", false))
			{
				// se ho specificato delle foto
				if(editPhotoPath1 != null)
				{
					// se la foto esiste ancora
					if(new File(editPhotoPath1).exists())
					{
						lastPhotoPath1 = editPhotoPath1;
						setPic(editPhotoPath1, GetPhotoRotation(editPhotoPath1), 1);
					}
				}
				
				// se ho specificato delle foto
				if(editPhotoPath2 != null)
				{
					// se la foto esiste ancora
					if(new File(editPhotoPath2).exists())
					{
						lastPhotoPath2 = editPhotoPath2;
						setPic(editPhotoPath2, GetPhotoRotation(editPhotoPath2), 2);
					}
				}
				
				// se ho specificato delle foto
				if(editPhotoPath3 != null)
				{
					// se la foto esiste ancora
					if(new File(editPhotoPath3).exists())
					{
						lastPhotoPath3 = editPhotoPath3;
						setPic(editPhotoPath3, GetPhotoRotation(editPhotoPath3), 3);
					}
				}
				
				if(editNote != null)
					txtNote.setText(editNote);
		
				chkPreferiti.setChecked(editPreferiti);
			}
			
			// memorizzo in edit per i prossimi giri
			SharedPreferences.Editor edit = shr.edit();
			edit.putBoolean("iFirstTimeAdding", false);
			edit.commit();		
		}

		if(objPref.IsSetSesso())
		{
			panelSesso.setVisibility(View.GONE);				
		}
		else
		{
			// visualizzo pannello righiesta sesso utente
			panelSesso.setVisibility(View.VISIBLE);				
		}
	}
	
	
	// RESUME
	// Quando il sistema riattiva l'attività, il metodo onResume() viene richiamato. Si tratta di un buon posto per aggiungere un codice di inizializzazione che deve essere eseguito ogni volta che l'attività torna attiva, 
	// ad esempio avviare animazioni o abbinare componenti di sistema a cui l'utente deve prestare particolare attenzione quando l'attività è visualizzata.
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	
	@Override
	public void onBackPressed() {
		
		// se ho premuto indietro nella attività di aggiunta
		// devo eliminare le immagini che sono momentaneamente allegate 
		GestIO.DeletePhotos(photosNewToDelete);

		// termino attività
		finish();
	}
	
	
	/*
	When the user presses the Home button to leave your app, the system calls the onPause() method and places your activity into a stopped state.
	If the user returns to your App from the Home screen either by selecting the opening the App using the Task Manager, 
	then the system calls the onResume().
	onSaveInstanceState() is called where you can store values of the app before it is sent into the background. 
	If Android destroys the app meanwhile (typically due to exhausted memory), it calls onRestoreInstanceState(), 
	where you can restore the values of your app. This will be available at an onCreate() call, 
	so the bundle will be null if the app was not shut down before. onCreate() is always the place to do your initializations.
	*/
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// photo
		outState.putString("photo1", lastPhotoPath1);
		outState.putString("photo2", lastPhotoPath2);
		outState.putString("photo3", lastPhotoPath3);
		outState.putInt("photoIndex", currentPhotoIndex);
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putCharSequenceArrayList("photoDelete", photosToDelete);
		outState.putCharSequenceArrayList("photoNewDelete", photosNewToDelete);
		
		String noteTesto = "";
		if(txtNote.getText().length() > 0)
			noteTesto = txtNote.getText().toString();
		
		outState.putInt("altezza_combo", cmbMisuraHeight.getSelectedItemPosition());
		outState.putFloat("altezza_valore", heightProgress);
		outState.putInt("peso_combo", cmbMisuraWeight.getSelectedItemPosition());
		outState.putFloat("peso_valore", weightProgress);
		outState.putString("note", noteTesto);
		outState.putBoolean("preferiti", chkPreferiti.isChecked());
		
		// radiobutton
		outState.putBoolean("isMan", radioUomo.isChecked());
		outState.putBoolean("isWoman", radioDonna.isChecked());
		
		super.onSaveInstanceState(outState);
	}
	
	/*
	QUANDO SONO IN ATTESA DELLO STARTACTIVITYFORRESULT E PREMO IL TASTO
	HOME E LA ACTIVITY VIENE DISTRUTTA PER LIBERARE MEMORIA
	QUESTO E' IL METODO CHE VIENE CHIAMATO ANCHE SE SEMPLICEMENTE RUOTO IL DISPOSITIVO
	 */	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		lastPhotoPath1 = savedInstanceState.getString("photo1");
		lastPhotoPath2 = savedInstanceState.getString("photo2");
		lastPhotoPath3 = savedInstanceState.getString("photo3");
		currentPhotoIndex = savedInstanceState.getInt("photoIndex");
		currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
		photosToDelete = savedInstanceState.getCharSequenceArrayList("photoDelete");
		photosNewToDelete = savedInstanceState.getCharSequenceArrayList("photoNewDelete");
		
		if(lastPhotoPath1 != null)
		{
			setPic(lastPhotoPath1, GetPhotoRotation(lastPhotoPath1), 1);
		}
		
		if(lastPhotoPath2 != null)
		{
			setPic(lastPhotoPath2, GetPhotoRotation(lastPhotoPath2), 2);
		}
		
		if(lastPhotoPath3 != null)
		{
			setPic(lastPhotoPath3, GetPhotoRotation(lastPhotoPath3), 3);
		}
		
		chkPreferiti.setChecked(savedInstanceState.getBoolean("preferiti"));

		// radiobutton
		radioUomo.setChecked(savedInstanceState.getBoolean("isMan"));
		radioDonna.setChecked(savedInstanceState.getBoolean("isWoman"));
		
		txtNote.setText(savedInstanceState.getString("note"));

		cmbMisuraHeight.setSelection(savedInstanceState.getInt("altezza_combo"));
		float valore = savedInstanceState.getFloat("altezza_valore");
		heightProgress = valore;

		// visualizzo valore
		if(objPref.GetLengthMeasureUnit().equals("ft+in"))
		{
			// se devo lasciare o meno il limite massimo
			if(valore > objConv.GetLengthMax()/10f)
			{
				float valore2 = Converter.InchToFeet(objConv.GetLengthMax()/10f);
				txtRulerUS.setText(Integer.toString((int)valore2));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore2 - (int)(valore2))));
			}
			else
			{
				float valore2 = Converter.InchToFeet(valore);
				txtRulerUS.setText(Integer.toString((int)valore2));
				txtRuler.setText(objFormat.NormalizeHeight(Converter.FeetToInch(valore2 - (int)(valore2))));		
			}
		}
		else
		{
			txtRuler.setText(objFormat.NormalizeHeight(valore));
		}

		cmbMisuraWeight.setSelection(savedInstanceState.getInt("peso_combo"));
		valore = savedInstanceState.getFloat("peso_valore");
		weightProgress = valore;
		
		// visualizzo valore e forzo l'allineamento tramite il TextWatcher
		txtBilancia.setText(objFormat.NormalizeWeight(valore));
	}
	

	
    /* aggiungo menu a quella di base presente nella actività (vedi pulsante menu di Android)
     
    metodo callBack
    reperisco il menu xml custom
    */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        // Inflate the menu; this adds items to the action bar if it is present.
        // new menu inflater from the activity
		MenuInflater inflater = getMenuInflater();  

		// notifico l'azione da intraprendere in maniera personalizzata
		// con il menuinflater mi impostano nella variabile il menu XML voluto
		if(activityMode == 0)
			inflater.inflate(R.menu.add_weight_restrict, menu);
		else
			inflater.inflate(R.menu.add_weight, menu);

        return true;
    }
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
	    switch (item.getItemId()) {

	    case android.R.id.home:
			// se ho premuto indietro nella attività di aggiunta
			// devo eliminare le immagini che sono momentaneamente allegate 
			GestIO.DeletePhotos(photosNewToDelete);
	    	
	        finish();
	        break;
		    
		case R.id.menu_confirm:
			
			if(weightProgress == 0 || heightProgress == 0)
			{
				if(weightProgress == 0)
				{
					txtBilancia.setError(getString(R.string.errorEmpty));					
				}
				
				if(heightProgress == 0)
				{
					txtRuler.setError(getString(R.string.errorEmpty));
				}
			}
			else
			{
				if(activityMode == 0)
					InsertNewWeight();
				else if(activityMode == 1)
					UpdateWeight();
				
				if(panelSesso.getVisibility() != View.GONE)
					objPref.SetMan(radioUomo.isChecked(), Pref.DomainPref.all);
			}
			
	        break;
	        
		case R.id.menu_delete:
			
			if(activityMode != 0)
				DeleteWeight();

			finish();

			break;
	    }

	    return true;
	}	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == camera_code)
		{
			String pathImmagine = "";

			// imposto index
			if(currentPhotoIndex == 1)
				pathImmagine = lastPhotoPath1;
			else if (currentPhotoIndex == 2)
				pathImmagine = lastPhotoPath2;
			else if (currentPhotoIndex == 3)
				pathImmagine = lastPhotoPath3;

			if (resultCode == RESULT_OK)
			{
				// recupero selezione dell'utente
				// e carico immagine in viewer
				setPic(pathImmagine, GetPhotoRotation(pathImmagine), -1);
			}
			else
			{
				// A cancelled capture leaves its empty file, which goes; the slot gets back the
				// photo it had, which is then no longer to be deleted.
				GestIO.DeletePhoto(pathImmagine);
				SetValuePathPhoto(currentPhotoIndex, photosToDelete.remove(currentPhotoPath) ? currentPhotoPath : null);
			}
		}
	}
	
	
	/* fornisce la rotazione di una foto */
	private int GetPhotoRotation(String filename)
	{
		// aggiusto la rotazione in base alle informazioni EXIF
		int rotationAngle = 0;
		File imgFile =  null;
		if(filename != null)
        {	
        	try {
        		imgFile = new  File(filename);
    	        if(imgFile.exists()){
    	        	
    	            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
    	            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION); 
    	            if ("6".equals(orientation)){
    	                rotationAngle = 90;
    	            }
    	            if ("8".equals(orientation)){
    	                rotationAngle = 270;
    	            }
    	            if ("3".equals(orientation)){
    	                rotationAngle = 180;
    	            }
    	        }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
		
		return rotationAngle;
	}
	
	
	



	/* altezza e peso */
	
	// metodo che allinea seekbar ed EditText
	private void AlignProgressHeight()
	{
		float progress = 0;
		
		try
		{
			progress = Float.parseFloat(txtRuler.getText().toString().replace(',', '.'));
	
			// se sono in US aggiungo i feet ai poolici
			if(objPref.GetLengthMeasureUnit().equals("ft+in"))
			{
				int feet = Integer.parseInt(txtRulerUS.getText().toString());
				progress +=  Converter.FeetToInch(feet);
			}
		}
		catch(Exception ex)
		{
			progress = 0;
		}
		
		// setto progress sulla base di un conteggio superiore
		// di 10 progress per ogni cm / in
		heightProgress = progress;
		
		heightSeekBar.setOnSeekBarChangeListener(null);
		heightSeekBar.setProgress((int)(progress * 10));	
		heightSeekBar.setOnSeekBarChangeListener(onHeightSeekBarChangeListner);
	}

	
	
	private void AlignProgressWeight()
	{float progress = 0;
		try
		{
			progress = Float.parseFloat(txtBilancia.getText().toString().replace(',', '.'));		
		}
		catch(Exception ex){}			
		
		// setto progress sulla base di un conteggio superiore
		// di 10 progress per ogni kg / lbs
		weightProgress = progress;
		
		weightSeekBar.setOnSeekBarChangeListener(null);
		weightSeekBar.setProgress((int)(progress * 10));	
		weightSeekBar.setOnSeekBarChangeListener(onWeightSeekBarChangeListner);
	}
	
	
	
	
	/* CAMERA */
	
	// verifica se il dispositivo dispone di una fotocamera
	public boolean isIntentAvailable(Context context) 
	{           
		PackageManager packageManager = context.getPackageManager();          
		
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	
	// funzione che lancia effettivamente l'intent
	private void dispatchTakePictureIntent(int actionCode) 
	{

	    try{
	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
			
	        startActivityForResult(takePictureIntent, actionCode);
	    
	    }
	    catch(IOException e)
	    {
	        Toast.makeText(AddWeightActivity.this, getString(R.string.noSaveFoto), Toast.LENGTH_LONG).show();
	    	e.printStackTrace();
	    }
	    catch(Exception ex)
	    {
	        Toast.makeText(AddWeightActivity.this, getString(R.string.noCamera), Toast.LENGTH_LONG).show();
		    ex.printStackTrace();
	    }
	}
	
	
	// torna il nome del file
	private File createImageFile() throws IOException 
	{
	    // Create an image file file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
	    
	    // prepara la cartella di appoggio
	    GestIO.CreateBaseFolder();
	    
	    File image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, GestIO.GetPathExternalData());
	
	    // Save the file path
	    if(currentPhotoIndex == 1)
	    	lastPhotoPath1 = image.getAbsolutePath();
	    else if (currentPhotoIndex == 2)
	    	lastPhotoPath2 = image.getAbsolutePath();
	    else if (currentPhotoIndex == 3)
	    	lastPhotoPath3 = image.getAbsolutePath();
	    
	    photosNewToDelete.add(image.getAbsolutePath());
	    
	    return image;
	}
	
	// imposta il valore del path della foto corrente
	private void SetValuePathPhoto(int index, String value)
	{
    	switch(index)
    	{
    		case 1:
    			lastPhotoPath1 = value;
    			break;	
    		case 2:
    			lastPhotoPath2 = value;
    			break;	
    		case 3:
    			lastPhotoPath3 = value;
    			break;	
    	}
	}
	
	
	
    // visualizza dentro le varie ImageView
 	private void setPic(String mCurrentPhotoPath, int rotationAngle, int indexPhotoInstance)
 	{	
 		File imgFile = new  File(mCurrentPhotoPath);
 		
 		int idSegnaposto = 0;
 		ImageView img = null;
 		
 		int index = indexPhotoInstance < 0 ? currentPhotoIndex : indexPhotoInstance;
 		
 		switch(index)
 		{
 			case 1:
 				idSegnaposto = R.drawable.segnaposto1;
 				img = imgPhoto1;
 				break;
 			case 2:
 				idSegnaposto = R.drawable.segnaposto2;
 				img = imgPhoto2;
 				break;
 			case 3:
 				idSegnaposto = R.drawable.segnaposto3;
 				img = imgPhoto3;
 				break;
 		}

 		
 		// visualizzo solo se esiste il file
 		if(imgFile.exists())
 		{
			int targetW = 100; // dimensione fissa di riferimento
			
			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			
			// Determine how much to scale down the image
			int scaleFactor = photoH / targetW;
			
			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
			
			
 			Bitmap bitmap2 = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
 			
       		if(rotationAngle > 0)
       		{
       			Matrix matrix = new Matrix();
       			matrix.postRotate(rotationAngle);
       			
       			bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
       		}
       		
       		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
       		img.setImageBitmap(bitmap2);
 		}
 		else
 		{
 			// RIMUOVE LA FOTO STESSA
 			img.setImageResource(idSegnaposto);
 			
 			// rimuove dalle variabili pubbliche
 			SetValuePathPhoto(index, null);
 		}
 	}	
 	
 	
	
	private void InsertNewWeight()
	{
		Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        
        String note = "";
        if(txtNote.getText().length() > 0)
        	note = txtNote.getText().toString();
        
        String pathPhoto1 = "";
        String pathPhoto2 = "";
        String pathPhoto3 = "";
        
        if(lastPhotoPath1 != null)
        	pathPhoto1 = lastPhotoPath1;
        if(lastPhotoPath2 != null)
        	pathPhoto2 = lastPhotoPath2;
        if(lastPhotoPath3 != null)
        	pathPhoto3 = lastPhotoPath3;
        
        if(database.InsertWeight(now.getTime(), 
        		// parso la scelta della comba di misura
        		objConv.ConvertWeight(weightProgress, 
        				cmbMisuraWeight.getSelectedItem().toString(), 
        				"kg"), 
        		// parso la scelta della comba di misura
        		objConv.ConvertHeight(heightProgress, 
        				cmbMisuraHeight.getSelectedItem().toString(), 
        				"m"), 
        		note, 
        		pathPhoto1, 
        		pathPhoto2, 
        		pathPhoto3,
        		chkPreferiti.isChecked(),
        		lastId))
        {
        	float currentW = objConv.ConvertWeight(weightProgress, cmbMisuraWeight.getSelectedItem().toString(), "kg");
        	float currentH = objConv.ConvertHeight(heightProgress, cmbMisuraHeight.getSelectedItem().toString(), "m");
        	
        	// se sono in aggiunta visualizza il toast con la variazione di peso
        	if(activityMode == 0)
        	{
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.change_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_layout));
                
                // questo controllo è per risolvere un problema se si apre la prima volta il diario e si aggiunge la prima misura
                // altrimenti il calcolo del toast risulta -pesodiarioattuale+pesonuovo (quindi errato)
                if(objPref.GetMyWeightInKg(Pref.DomainPref.diary) == 0)
                {
                	objPref.SetMyHeight(currentH, Pref.DomainPref.diary);
                	objPref.SetMyWeight(currentW, Pref.DomainPref.diary);
                }

                // mostro la segnalazione del cambiamento del peso
                TextView text = (TextView) layout.findViewById(R.id.txtChange);
                ImageView image = (ImageView) layout.findViewById(R.id.imgChange);

                // mostro la differenza dello scostamento con un range STABILITO DALLA DEVIAZIONE MASSIMA CONSENTITA
                // 0,1 sia positiva che negativa
                
                // se sono nella stessa banda di variazione 
                if(currentW > objPref.GetMyWeightInKg(Pref.DomainPref.diary) - 0.1f && currentW < objPref.GetMyWeightInKg(Pref.DomainPref.diary) + 0.1f)
                {
                	image.setImageResource(R.drawable.arrow_still);
                	text.setText(objConv.GetCurrentWeightDescWithSign(0));
                }
                else if(currentW >= objPref.GetMyWeightInKg(Pref.DomainPref.diary) + 0.1f)
                {
                	// variazione superiore alla banda massima
                    image.setImageResource(R.drawable.arrow_up);
            		text.setText(objConv.GetCurrentWeightDescWithSign(currentW - objPref.GetMyWeightInKg(Pref.DomainPref.diary)));
                }
                else if(currentW <= objPref.GetMyWeightInKg(Pref.DomainPref.diary) - 0.1f)
                {
                    // variazione inferiore alla banda massima
                    image.setImageResource(R.drawable.arrow_down);
            		text.setText(objConv.GetCurrentWeightDescWithSign(currentW - objPref.GetMyWeightInKg(Pref.DomainPref.diary)));
                }
                else
                {
                    image.setImageResource(R.drawable.arrow_still);
                	text.setText(objConv.GetCurrentWeightDescWithSign(0));                	
                }

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
        	}
			
			// operazioni dopo aver aggiunto la indicazione di peso

			// elimino le foto specificate
			GestIO.DeletePhotos(photosToDelete);

			// imposto il ritorno
			data.setData(Uri.parse("update"));
			setResult(RESULT_OK, data); 
	        finish();
    	}
	}
	
	
	private void UpdateWeight()
	{
        String note = "";
        if(txtNote.getText().length() > 0)
        	note = txtNote.getText().toString();
        
        String pathPhoto1 = "";
        String pathPhoto2 = "";
        String pathPhoto3 = "";

        if(lastPhotoPath1 != null)
        	pathPhoto1 = lastPhotoPath1;
        if(lastPhotoPath2 != null)
        	pathPhoto2 = lastPhotoPath2;
        if(lastPhotoPath3 != null)
        	pathPhoto3 = lastPhotoPath3;
        
        if(database.UpdateWeight(editId,
        		// parso la scelta della comba di misura
        		objConv.ConvertWeight(weightProgress, 
        				cmbMisuraWeight.getSelectedItem().toString(), 
        				"kg"), 
        		// parso la scelta della comba di misura
        		objConv.ConvertHeight(heightProgress, 
        				cmbMisuraHeight.getSelectedItem().toString(), 
        				"m"), 
        		note, 
        		pathPhoto1, 
        		pathPhoto2, 
        		pathPhoto3,
        		chkPreferiti.isChecked()))
        {
        	// elimino le foto specificate
			GestIO.DeletePhotos(photosToDelete);    

        	data.setData(Uri.parse("update"));
        	setResult(RESULT_OK, data); 
        	finish();
        }
	}
	
	
	private void DeleteWeight()
	{
		if(database.DeleteWeight(editId))
		{
			// le aggiungo all'elenco di quelle da eliminare
			if(lastPhotoPath1 != null)
				photosToDelete.add(lastPhotoPath1);
			if(lastPhotoPath2 != null)
				photosToDelete.add(lastPhotoPath2);
			if(lastPhotoPath3 != null)
				photosToDelete.add(lastPhotoPath3);
			
			// elimino le foto specificate
			GestIO.DeletePhotos(photosToDelete);
			
			Toast.makeText(AddWeightActivity.this, getString(R.string.eliminata), Toast.LENGTH_SHORT).show();

			data.setData(Uri.parse("update"));
			setResult(RESULT_OK, data);
		}
	}
}
