/*
 * Data management screen with three rows. Reset deletes all weight records and the photo folder
 * after a confirmation. Backup copies the app's database file to a file named dbBodyController at
 * the external storage root, and restore copies that file back over the database. After a
 * successful reset or restore the activity finishes with RESULT_OK and the shared data intent
 * carrying the "update" URI, so the caller can tell stored data changed; backup leaves the result
 * untouched.
 */
package com.apps.bodycontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.data.DatabaseConnector;
import com.apps.data.DatabaseConstants;
import com.apps.utility.GestIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class GestDatabase extends Activity {

	Context currentContext;
	
		//Layout
		LinearLayout rowReset;
		LinearLayout rowBackup;
		LinearLayout rowRestore;
		// riferimenti child restore e backup
		TextView lblBackupFile;
		TextView lblBackupPhoto;
		TextView lblRestoreFile;
		TextView lblRestorePhoto;
		
		/**
		 * Result intent shared by the reset and restore listeners; its data is set just before
		 * setResult.
		 */
		Intent data = new Intent();  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestione_database);
		
		currentContext = this;
		
		//Recupero i riferimenti ai layout
		rowReset = (LinearLayout)findViewById(R.id.rowReset);
		rowBackup = (LinearLayout)findViewById(R.id.rowBackup);
		rowRestore = (LinearLayout)findViewById(R.id.rowRestore);
		
		lblBackupFile = (TextView)findViewById(R.id.txtTitleDetail_Backup);
		lblBackupPhoto = (TextView)findViewById(R.id.txtTitleDetailPhoto_Backup);
		lblRestoreFile = (TextView)findViewById(R.id.txtTitleDetail_Restore);
		lblRestorePhoto = (TextView)findViewById(R.id.txtTitleDetailPhoto_Restore);
		
		rowReset.setOnClickListener(onClickListenerReset);
		rowBackup.setOnClickListener(onClickListenerBackup);
		rowRestore.setOnClickListener(onClickListenerRestore);
		
		// label con path di directory
		lblBackupFile.setText(getString(R.string.data)+ ": " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/dbBodyController");
		lblRestoreFile.setText(getString(R.string.data) + ": " + Environment.getExternalStorageDirectory().getAbsolutePath()+ "/dbBodyController");
		
		// Backup and restore copy only the database file; these labels just show the GestIO folder
		// where photos live, the folder that reset empties.
		lblBackupPhoto.setText(getString(R.string.photo) + ": " + GestIO.GetPathExternalData());
		lblRestorePhoto.setText(getString(R.string.photo) + ": " + GestIO.GetPathExternalData());
		
		_InitializeMenu();
	}
	
	private void _InitializeMenu() {
		
		//Configuro action bar
		getActionBar().setIcon(android.R.drawable.ic_menu_manage);
		getActionBar().setSubtitle(getString(R.string.gestioneDati));
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setHomeButtonEnabled(true);
	}
	
		// nessuna voce di menu' aggiuntiva
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	       
	        // Returning true shows the menu with no items of its own; only the home button is
	        // handled below.
	        return true;
	    }
		// recupero la selezione sulla action bar
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {    
	     
	        // Tasto torna indietro
	        if (item.getItemId() == android.R.id.home) 
	        	finish();    
	    	    
	        // Every item is reported as handled, so none reaches the default implementation.
	        return true;
	    }

		/**
		 * Asks for confirmation first; the database helper made on each click is captured by the
		 * dialog listener, and choosing No changes nothing.
		 */
		View.OnClickListener onClickListenerReset = new View.OnClickListener() {
			public void onClick(View v)  {
				//Richiamo il db
				DatabaseConnector objDB = new DatabaseConnector(GestDatabase.this);  

			    //Istanzio un listener per i comandi sulla finestra di Dialog
			    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			                //Yes button clicked
			            	if (objDB.DeleteAllWeight()) {
			            		// cancello anche le foto
			            		try {
			            			// Photos are removed only after the records were deleted.
			            			// File.delete removes only files and empty directories, so the
			            			// folder goes only once its children are gone; any exception
			            			// is ignored, so the toast, result and finish still happen.
			            			File folder = GestIO.GetPathExternalData();
			    					if (folder.isDirectory()) {
			    						for (File child : folder.listFiles()) {
			    							child.delete();
			    						}
			    					}
			    					folder.delete();
			    				} catch (Exception e) {
			    				} 
			            		
            					Toast.makeText(currentContext, R.string.diario_eliminato, Toast.LENGTH_SHORT).show();
				   			 	// gestisco messaggio di aggiornamento
				   			 	data.setData(Uri.parse("update"));   
				   			 	setResult(RESULT_OK, data);   
            					// chiudo la pagina
            					finish();
			            	}
			            	
			                // If DeleteAllWeight reports failure nothing else happens and the
			                // screen stays open.
			                break;
			            case DialogInterface.BUTTON_NEGATIVE:
			                //No button clicked
			                break;
			            }
			        }
			    };

			    AlertDialog.Builder builder = new AlertDialog.Builder(currentContext);
			    builder.setMessage(R.string.reset_diary_question).setPositiveButton(R.string.si, dialogClickListener)
			        .setNegativeButton(R.string.no, dialogClickListener).show();
				
			}

		};
		
		/**
		 * Overwrites any earlier backup file. canWrite on the storage root chooses between copying
		 * and the no-SD message, and any exception during the copy shows the invalid-SD message
		 * instead.
		 */
		View.OnClickListener onClickListenerBackup = new View.OnClickListener() {
			public void onClick(View v)  {

				try {
			        File sd = Environment.getExternalStorageDirectory();
			        if (sd.canWrite()) {
			            String backupDBPath = "dbBodyController";
		
			            File currentDB = getDatabasePath(DatabaseConstants.DATABASE_NAME);
			            File backupDB = new File(sd, backupDBPath);
			            
			            try (FileChannel src = new FileInputStream(currentDB).getChannel();
			                 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
			                // Copies src.size() bytes into the destination starting at position 0;
			                // try-with-resources closes both channels even when the copy throws.
			                dst.transferFrom(src, 0, src.size());
			            }
			            
						Toast.makeText(getBaseContext(), R.string.salvataggio, Toast.LENGTH_LONG).show();
			        } 
			        else {
						Toast.makeText(getBaseContext(), R.string.nessunaSD, Toast.LENGTH_LONG).show();
			        }
			    } catch (Exception e) {
					Toast.makeText(getBaseContext(), R.string.SDinvalida, Toast.LENGTH_LONG).show();
			    }		
			}
		};
		
		/**
		 * Copies the backup over the database in 1024-byte chunks until read returns -1 at end of
		 * stream. A FileNotFoundException from opening either stream shows the missing-backup
		 * message; any other failure shows the restore error, and in both cases the activity stays
		 * open with no result set.
		 */
		View.OnClickListener onClickListenerRestore = new View.OnClickListener() {
			public void onClick(View v)  {
				
				String sdpath=Environment.getExternalStorageDirectory().getPath();
				
				File directory=new File(sdpath);
				try (InputStream myInputs = new FileInputStream(directory.getPath() + "/dbBodyController");
					 OutputStream myOutput = new FileOutputStream(getDatabasePath(DatabaseConstants.DATABASE_NAME))) {
					byte[] buffer = new byte[1024];
					int length;
					
					while ((length = myInputs.read(buffer))>0)
					{
						myOutput.write(buffer, 0, length);
					}
					
					//Chiudo gli stream
					myOutput.flush();
					myOutput.close();
					myInputs.close();
					
					Toast.makeText(getBaseContext(), R.string.ripristino, Toast.LENGTH_SHORT).show();
					// gestisco messaggio di aggiornamento
		   			 data.setData(Uri.parse("update"));   
		   			 setResult(RESULT_OK, data);   
					
					finish();
				} catch (FileNotFoundException e) {
					Toast.makeText(getBaseContext(), R.string.backupAssente, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), R.string.erroreRipristino, Toast.LENGTH_SHORT).show();
				}
			}
		};
}
