/*
 * About screen that shows the installed version name and offers three actions: a feedback email
 * composed in a dialog, this app's store page and the store page of another app. onCreate binds
 * each button to its listener and sets up the action bar. The home button and the confirm item
 * both close the screen.
 */
package com.apps.bodycontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.utility.GestDate;

public class InfoActivity  extends Activity{
    
	int request_code_options = 8;
	
	ImageButton btnEmail;
	ImageButton btnShop;
	ImageButton btnOther;
	TextView lblVersione;

@Override
protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setContentView(R.layout.info);
	
	btnEmail = (ImageButton)findViewById(R.id.btnEmail);
	btnShop = (ImageButton)findViewById(R.id.btnShop);
	btnOther = (ImageButton)findViewById(R.id.btnMoreApps_1);
	lblVersione = (TextView)findViewById(R.id.lblVersione);
	
	btnEmail.setOnClickListener(GestEmail);
	btnShop.setOnClickListener(GestShop);
	btnOther.setOnClickListener(GestOther);
	
	_InitializeMenu();
	
	// versione
	PackageManager manager = getPackageManager();
    try {
		// The version comes from this package's own PackageInfo; if the lookup fails the label
		// keeps its layout text.
		PackageInfo info = manager.getPackageInfo(
		                getPackageName(), 0);
		lblVersione.setText(info.versionName);
	
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();	
	}
}
	private void _InitializeMenu() {
		
		//Configuro action bar
		getActionBar().setIcon(android.R.drawable.ic_menu_info_details);
		getActionBar().setSubtitle(getString(R.string.info));
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setHomeButtonEnabled(true);
	}
	// recupero la selezione sulla action bar
	@Override
   public boolean onOptionsItemSelected(MenuItem item) {    
    
       // Tasto torna indietro
       if (item.getItemId() == android.R.id.home) 
       	 finish();
       else
       // selezione tasto conferma
    	   if (item.getItemId() == R.id.menu_confirm) {
    	
    		   finish();
    	   }
       
       return super.onOptionsItemSelected(item);
   }

	private View.OnClickListener GestClosing = new View.OnClickListener() {
		public void onClick(View v)  {
			finish();
		}	
	};
	
	/**
	 * The dialog is shown before its positive button gets a new listener, because getButton
	 * returns null until show. A listener set directly on the button replaces the dialog's own, so
	 * clicking with an empty message does not close the dialog.
	 */
	private View.OnClickListener GestEmail = new View.OnClickListener() {
		public void onClick(View v)  {
			//Oggetto per la richiesta di invio messaggio
			LayoutInflater inflaterInvio = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewInvio = inflaterInvio.inflate(R.layout.invio_mail, null);
			
			final EditText corpo = (EditText)viewInvio.findViewById(R.id.txtMessaggio);
	        AlertDialog.Builder mailDialog = new AlertDialog.Builder(InfoActivity.this);
	        mailDialog.setView(viewInvio);
	        mailDialog.setTitle(R.string.messaggio);
	        // a) pulsante di Conferma richiesta di messaggio
	        mailDialog.setPositiveButton(R.string.invia, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int which) {
	        	}
	        });
	      
			//Imposto la visibilità del layout
	        final AlertDialog alertDialog = mailDialog.create();
			alertDialog.show();
			
			Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setText(R.string.invia);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				// Holds the last valid message text; if corpo is null, campiBuoni stays true and
				// this empty string is sent.
				String messaggio = "";
				
	            public void onClick(View view) {
	            	
	            	// An empty field gets the required-field error and the dialog stays open for
	            	// another try.
	            	boolean campiBuoni = true;
	            	// messaggio da inviare
	            	if (corpo != null) {
	            		if (corpo.getText().length() > 0) {
	            			campiBuoni = true;
	            			messaggio = corpo.getText().toString();
	            		}
	            		else
	            			campiBuoni = false;
	            	}
	              
	      	      // Invio mail solo se il messaggio e' presente
	      	      if (!campiBuoni) { // show error
	      	        Editable value = corpo.getText();
	      	        // check if field was empty
	      	        if (value.length() == 0) 
	      	          corpo.setError(getString(R.string.validazione_obbligatoria));       
	      	      } 
	      	      else { //send email
	      		     Intent i = new Intent(Intent.ACTION_SEND);
	      		     // The rfc822 message type asks the chooser for apps that handle email; the
	      		     // subject joins a fixed prefix with GestDate.getDateTime().
	      		     i.setType("message/rfc822");
	      		     i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@app-support.example"});
	      		     i.putExtra(Intent.EXTRA_SUBJECT, "Segnalazione " + GestDate.getDateTime() + " - Controllo Corpo ");
	      		     i.putExtra(Intent.EXTRA_TEXT   , messaggio);
	      		     
	      		     try
	      		     {
	      		          // With no matching app a toast is shown; the dialog is dismissed in both
	      		          // cases.
	      		          startActivity(Intent.createChooser(i, getString(R.string.invioMail)));
	      		          
	      		     } catch(ActivityNotFoundException ex) {
	      		          Toast.makeText(InfoActivity.this, R.string.clientNoTrovato,
	      		          Toast.LENGTH_SHORT).show();
	      		     }
	      		     // chiusura del dialog
	         		 alertDialog.dismiss( );
	      	      }
		        }
		    });
		    
		}	
	};
	
	/**
	 * Opens this app's store page through a market URI built from getPackageName; a toast appears
	 * when no installed app handles that URI.
	 */
	private View.OnClickListener GestShop = new View.OnClickListener() {
		public void onClick(View v)  {
			
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
			    startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
			    Toast.makeText(InfoActivity.this, R.string.impossibilePlay, Toast.LENGTH_LONG).show();
			}
			
		}	
	};
	
	/**
	 * Same as GestShop, but for a fixed package id instead of this app's own.
	 */
	private View.OnClickListener GestOther = new View.OnClickListener() {
		public void onClick(View v)  {
			Uri uri = Uri.parse("market://details?id=com.apps.carmanager");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
			    startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
			    Toast.makeText(InfoActivity.this, R.string.impossibilePlay, Toast.LENGTH_LONG).show();
			}
		}	
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onStop()
    {
       super.onStop();
    }
}
