/*
 * Shows the user's saved weight entries in a list and lets the user open one for editing, add a
 * new one, delete one through a long-press action mode, or jump to the row with the highest or
 * lowest weight, variation or BMI. onCreate opens the DatabaseConnector. onResume either reloads
 * through GetWeightsTask or rebuilds the adapter from the cached colWeights through
 * SetWeightsTask. GetWeightsTask works out per-row variation and year separators, stores the
 * newest height and weight in preferences, and then starts SetWeightsTask. Results from
 * AddWeightActivity and GestDatabase come back through onActivityResult and the static flags,
 * which decide whether the next onResume reloads.
 */
package com.apps.bodycontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apps.data.DatabaseConnector;
import com.apps.data.WeightAdapter;
import com.apps.data.WeightData;
import com.apps.unitMeasure.Converter;
import com.apps.utility.GestDate;
import com.apps.utility.GestIO;
import com.apps.utility.Pref;

public class ListaPesoActivity extends Fragment
{

	Converter objConv=null;
	Pref objPref=null;
	/**
	 * Set when onActivityResult has already started a reload. Android delivers onActivityResult
	 * before onResume, so the next onResume reads this flag, clears it and skips its own load
	 * instead of running a second one.
	 */
	private boolean updateByActivityResult=false;
	Button btnAdding;
	ListView listPeso;
	ProgressBar progressBar;
	RelativeLayout emptyLayout;
    LinearLayout rowPesoMax,rowPesoMin;
    LinearLayout rowVarMax,rowVarMin;
    LinearLayout rowBmiMax,rowBmiMin;
	AlertDialog pesoDialog;
    Activity currentActivity;

	/**
	 * Static, so it outlives this fragment instance. Set when GestDatabase returns "update" and
	 * cleared by onResume once that forced reload has started.
	 */
	public static boolean externalUpdateRequired=false;
	/**
	 * Set to true each time this class starts a database reload.
	 */
	public static boolean updateRequired=false;
    /**
     * Row index picked by the highlight dialog, or -1 when none is pending. It is reset to -1 when
     * the row was on screen and animated directly. It stays set when the list had to scroll to
     * reach the row.
     */
    public static int indexSelection=-1;
	/**
	 * When true, the next GetWeightsTask saves height and weight with DomainPref.all instead of
	 * diary. Set after an edit result or a delete, and cleared after the load.
	 */
	boolean updated;	
	DatabaseConnector database;            
	/**
	 * Entries as returned by GetAllWeights, newest first: index 0 is taken as the latest entry.
	 * Null until the first load completes.
	 */
	WeightData []colWeights=null;
	/**
	 * Entry last chosen by tap, long press or the add button. The edit and delete actions read
	 * their data from it.
	 */
	WeightData objContext=null;
	/**
	 * Dialog used by SetWeightsTask only. GetWeightsTask keeps its own dialog in a field of the
	 * same name.
	 */
	ProgressDialog progDialog;		
	
	protected static final int CODE_NEW_ACTION=1;
	/**
	 * CODE_NEW_ACTION marks results from AddWeightActivity; StatPesoActivity.CODE_DATABASE is used
	 * for GestDatabase.
	 */
	protected static final int CODE_PREFERENCES=99;
	
	/**
	 * Returns null when there is no container, and then none of the view fields are assigned.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedIstanceState) 
	{
		super.onCreateView(inflater,container,savedIstanceState);		
		if(container!=null) 
		{
			setHasOptionsMenu(true);
			LinearLayout view =(LinearLayout)inflater.inflate(R.layout.activity_lista_peso, container,false);
			
			listPeso = (ListView)view.findViewById(R.id.listViewPeso);			
			progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			emptyLayout = (RelativeLayout)view.findViewById(R.id.emptyLayout);
			btnAdding = (Button)view.findViewById(R.id.btnAdd);		
			btnAdding.setOnClickListener(onButtonAddClickListener);

			listPeso.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listPeso.setOnItemClickListener(onItemPesoClick);
			listPeso.setOnItemLongClickListener(OnItemPesoLongClick);					
			objConv=new Converter(getActivity());
			objPref=new Pref(getActivity());						
            // Cached so the long-click listener can start an action mode on the hosting activity.
            currentActivity=this.getActivity();
			return view;
		}
		return null;
	}

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
       super.onCreate(savedInstanceState);
       // Opened in onCreate, which runs before onCreateView, so the connector exists before any
       // list listener or task can use it.
       database=new DatabaseConnector(getActivity());
   }
	
	@Override
	public void onResume()
	{
        if(updateByActivityResult) {updateByActivityResult=false; }
		else
		{
		   // Reload from the database on the first display, or after GestDatabase (CODE_DATABASE)
		   // reported a change; otherwise only the adapter is rebuilt from the cached colWeights.
		   if (colWeights==null || externalUpdateRequired) //it means that before weights never been taken or something changed
		   {
              // Only one task is started here because GetWeightsTask starts SetWeightsTask itself
              // when it finishes.
              new GetWeightsTask().execute((Object[]) null);
              externalUpdateRequired=false;
              updateRequired=true;
		   }
		   else
           {
               // Cached data only: the adapter is rebuilt from colWeights without touching the
               // database.
               new SetWeightsTask().execute((Object[]) null);
           }
		}
		super.onResume();	
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		if(requestCode==CODE_NEW_ACTION) 
		{
            // Hidden whatever the result, because the list listeners show the progress bar before
            // launching AddWeightActivity.
            progressBar.setVisibility(View.GONE);
			// Only the data string "update" counts as a change; any other result leaves the cached
			// list untouched.
			if(data!=null && data.getDataString().equalsIgnoreCase("update"))
			{
				updateByActivityResult=true;
				new GetWeightsTask().execute((Object[]) null);				
				updateRequired=true;
				updated=true;
			}
		}		
        else if(requestCode==StatPesoActivity.CODE_DATABASE)
        {
            if(data!=null && data.getDataString().equalsIgnoreCase("update"))
            {
                // Only raises the flag; the reload itself happens in onResume, which follows this
                // callback.
                externalUpdateRequired=true;
            }
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{					
		if(item.getItemId()==R.id.menu_group)
		{
			_GestSearching();		
		}		
        else if(item.getItemId()==R.id.menu_database)
        {
            startActivityForResult(new Intent(getActivity(), GestDatabase.class), StatPesoActivity.CODE_DATABASE);
        }
		
		return super.onOptionsItemSelected(item);
	}

    /**
     * Builds a new highlight dialog each time with six rows that share onButtonClickListener. That
     * listener tells the rows apart by comparing the clicked view with these row fields, so the
     * fields must point at the rows of the dialog now shown.
     */
    private void _GestSearching()
    {
        View viewPeso=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choose_highlight, null);

        rowPesoMax=(LinearLayout)viewPeso.findViewById(R.id.rowPesoMax);
        rowPesoMin=(LinearLayout)viewPeso.findViewById(R.id.rowPesoMin);
        rowVarMax=(LinearLayout)viewPeso.findViewById(R.id.rowVarMax);
        rowVarMin=(LinearLayout)viewPeso.findViewById(R.id.rowVarMin);
        rowBmiMax=(LinearLayout)viewPeso.findViewById(R.id.rowBmiMax);
        rowBmiMin=(LinearLayout)viewPeso.findViewById(R.id.rowBmiMin);

        AlertDialog.Builder pesoDialogBuilder=new AlertDialog.Builder(getActivity());
        pesoDialog=pesoDialogBuilder.create();
        pesoDialog.setCanceledOnTouchOutside(true);
        pesoDialog.setView(viewPeso);

        rowPesoMax.setOnClickListener(onButtonClickListener);
        rowPesoMin.setOnClickListener(onButtonClickListener);
        rowVarMax.setOnClickListener(onButtonClickListener);
        rowVarMin.setOnClickListener(onButtonClickListener);
        rowBmiMax.setOnClickListener(onButtonClickListener);
        rowBmiMin.setOnClickListener(onButtonClickListener);

        pesoDialog.show();
    }
	
	//Onclicklistener for the button adding measure
	View.OnClickListener onButtonAddClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			_InsertMeasure();
		}
	};

    //Onclicklistener for the highlight buttons
    View.OnClickListener onButtonClickListener=new View.OnClickListener()
    {
        // Fields of the listener object, reset at the start of every click that has data to scan.
        int idRow=0,count=0;
        float value;
        @Override
        public void onClick(View v)
        {
            // With no weights, or none loaded yet, there is nothing to highlight, so the dialog
            // just closes.
            if(colWeights==null || colWeights.length==0){indexSelection=-1;pesoDialog.dismiss();}
            else
            {
                // count is reset once per click, and only the one branch whose row equals v runs
                // its loop, so that loop always counts from 0.
                idRow=0;count=0;
                progressBar.setVisibility(View.VISIBLE);
                value=0;
                // Strict > keeps the first of equal maxima. Example: weights 80, 82, 82 give idRow
                // 1. If no weight exceeds the starting 0, idRow stays 0.
                if (v.equals(rowPesoMax))
                {for (WeightData objWeight : colWeights) {
                    if (objWeight.weight > value) {
                        value = objWeight.weight;
                        idRow = count;
                    }
                    count += 1;
                }
                }
                // The minimum scans start from 10000; an entry is picked only if its value is
                // below the current best, so values at or above 10000 are never picked.
                value = 10000;
                if (v.equals(rowPesoMin))
                {
                    for (WeightData objWeight : colWeights) {
                        if (objWeight.weight < value) {
                            value = objWeight.weight;
                            idRow = count;
                        }
                        count += 1;
                    }
                }
                value = 0;
                // calc_ext_variazione is set in GetWeightsTask as each entry's weight minus the
                // next, older entry's weight, and is 0 for the oldest entry.
                if (v.equals(rowVarMax))
                {
                    for (WeightData objWeight : colWeights) {
                        if (objWeight.calc_ext_variazione > value) {
                            value = objWeight.calc_ext_variazione;
                            idRow = count;
                        }
                        count += 1;
                    }
                }
                value = 10000;
                if (v.equals(rowVarMin))
                {
                    for (WeightData objWeight : colWeights) {
                        if (objWeight.calc_ext_variazione < value) {
                            value = objWeight.calc_ext_variazione;
                            idRow = count;
                        }
                        count += 1;
                    }
                }
                value = 0;
                if (v.equals(rowBmiMax))
                {
                    for (WeightData objWeight : colWeights) {
                        if (objWeight.calc_bmi > value) {
                            value = objWeight.calc_bmi;
                            idRow = count;
                        }
                        count += 1;
                    }
                }
                value = 10000;
                if (v.equals(rowBmiMin))
                {
                    for (WeightData objWeight : colWeights) {
                        if (objWeight.calc_bmi < value) {
                            value = objWeight.calc_bmi;
                            idRow = count;
                        }
                        count += 1;
                    }
                }
                try
                {
                    indexSelection=idRow;
                    // Only rows on screen have a child view, and child indexes count from the
                    // first visible row. Example: first visible 5 and idRow 7 give child 2.
                    if (idRow >= listPeso.getFirstVisiblePosition() && idRow <= listPeso.getLastVisiblePosition())
                    {
                            LinearLayout layoutBase = (LinearLayout)listPeso.getChildAt(idRow-listPeso.getFirstVisiblePosition()).findViewById(R.id.baseLayout);
                            // Orange marks a maximum and dark marks a minimum; the background's
                            // TransitionDrawable then runs over 2000 ms.
                            if (v.equals(rowBmiMax) || v.equals(rowPesoMax) || v.equals(rowVarMax)) {layoutBase.setBackgroundResource(R.anim.back_orange_transiction);}
                            else {layoutBase.setBackgroundResource(R.anim.back_dark_transiction);}
                            indexSelection = -1;
                            ((TransitionDrawable) layoutBase.getBackground()).startTransition(2000);
                    }
                    else {listPeso.setSelection(indexSelection);}
                } catch (Exception e)
                {
                    progressBar.setVisibility(View.GONE);pesoDialog.dismiss();
                }
                progressBar.setVisibility(View.GONE);pesoDialog.dismiss();
            }
        }
    };

	//Listener for click on weights list
	AdapterView.OnItemClickListener onItemPesoClick=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
            progressBar.setVisibility(View.VISIBLE);
            // Checks that the position exists in the adapter before reading the entry.
            if (listPeso.getAdapter().getCount() > position)
            {
                objContext =(WeightData)listPeso.getAdapter().getItem(position);
            }
            if(objContext!=null)
            {
                Intent intentWeight=new Intent(getActivity(),AddWeightActivity.class);
                // Mode 1 opens AddWeightActivity on an existing entry with its fields as extras;
                // _InsertMeasure uses mode 0 with lastId for a new entry.
                intentWeight.putExtra("mode",1);
                intentWeight.putExtra("editId",Integer.toString(objContext.id) );
                intentWeight.putExtra("editWeight",objContext.weight);
                intentWeight.putExtra("editHeight",objContext.height );
                intentWeight.putExtra("editPhotoPath1", objContext.photo1);
                intentWeight.putExtra("editPhotoPath2", objContext.photo2);
                intentWeight.putExtra("editPhotoPath3", objContext.photo3);
                intentWeight.putExtra("editNote",objContext.note );
                intentWeight.putExtra("editPreferiti",objContext.preferito);
                // iFirstTimeAdding is written as true before every edit launch: here, in the
                // action-mode edit and in _InsertMeasure.
                SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putBoolean("iFirstTimeAdding", true );
                editor.commit();
                startActivityForResult(intentWeight,CODE_NEW_ACTION);
            }
		}		
	};
	
	//Listener for longclick on weights list
    private AdapterView.OnItemLongClickListener OnItemPesoLongClick= new AdapterView.OnItemLongClickListener()
    {
       @Override
       public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id)
       {
           // The long-pressed entry becomes objContext, which the menu_edit and menu_cancella
           // actions of modeCallBack act on.
           currentActivity.startActionMode(modeCallBack);
           view.setSelected(true);
           if (listPeso.getAdapter().getCount() > position)
           {
               objContext =(WeightData)listPeso.getAdapter().getItem(position);
           }
           return true;
       }	
    };

    private ActionMode.Callback modeCallBack=new ActionMode.Callback()
    {
        @Override
        public boolean onPrepareActionMode(ActionMode mode,Menu menu)
        {
            // False tells the framework the menu built in onCreateActionMode needs no change.
            return false;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
           // Runs when mode.finish() ends the mode, so row selections made during it do not stay
           // checked.
           listPeso.clearChoices();
           listPeso.clearFocus();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode,Menu menu)
        {
            mode.setTitle(R.string.selezione);
            mode.getMenuInflater().inflate(R.menu.view_weight, menu);
            return true;
        }
	
        @Override
        public boolean onActionItemClicked(ActionMode mode,MenuItem item)
        {	
           // Unhandled items reach the default branch, which returns false and leaves the action
           // mode open.
           boolean result=false;
           switch (item.getItemId())
           {
              case R.id.menu_edit:
                 progressBar.setVisibility(View.VISIBLE);
                 if (objContext!=null)
                 {
                     Intent intentWeight=new Intent(getActivity(),AddWeightActivity.class);
                     intentWeight.putExtra("mode",1);
                     intentWeight.putExtra("editId",Integer.toString(objContext.id) );
                     intentWeight.putExtra("editWeight",objContext.weight);
                     intentWeight.putExtra("editHeight",objContext.height );
                     intentWeight.putExtra("editPhotoPath1", objContext.photo1);
                     intentWeight.putExtra("editPhotoPath2", objContext.photo2);
                     intentWeight.putExtra("editPhotoPath3", objContext.photo3);
                     intentWeight.putExtra("editNote",objContext.note );
                     intentWeight.putExtra("editPreferiti",objContext.preferito);
                     SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                     editor.putBoolean("iFirstTimeAdding", true );
                     editor.commit();
                     startActivityForResult(intentWeight,CODE_NEW_ACTION);
                 }
                 result=true;
                 break;
              case R.id.menu_cancella:
                 // The entry's integer id is sent as a string; updated is set even when objContext
                 // is null.
                 if (objContext!=null) {DeleteWeight(Integer.toString(objContext.id));}
                 updated=true;
                 result=true;
                  break;
              default:
                 return result;
           }
           // Finishing the mode triggers onDestroyActionMode, which clears the list choices.
           mode.finish();
           return result;
        }
    };
	
	private void _InsertMeasure()
	{
		// Index 0 is treated as the latest entry. If it is less than 24 hours old (1000*60*60*24 =
		// 86,400,000 ms) either way, the button edits it instead of adding a new one. Math.abs
		// also catches an entry dated slightly in the future. Before the first load there is none.
		if(colWeights!=null && colWeights.length>0 && Math.abs(GestDate.GetCurrentMilliseconds() - colWeights[0].date) < (1000 * 60 * 60 * 24))
		{
			objContext =colWeights[0];
			Intent intentWeight=new Intent(getActivity(),AddWeightActivity.class);
			intentWeight.putExtra("mode",1);
			intentWeight.putExtra("editId",Integer.toString(objContext.id) );
			intentWeight.putExtra("editWeight",objContext.weight);
			intentWeight.putExtra("editHeight",objContext.height );	
			intentWeight.putExtra("editPhotoPath1", objContext.photo1);
			intentWeight.putExtra("editPhotoPath2", objContext.photo2);
			intentWeight.putExtra("editPhotoPath3", objContext.photo3);
			intentWeight.putExtra("editNote",objContext.note );
			intentWeight.putExtra("editPreferiti",objContext.preferito);
            SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putBoolean("iFirstTimeAdding", true );
            editor.commit();
			startActivityForResult(intentWeight,CODE_NEW_ACTION);
		}
		else
		{
			// A new entry receives the id of the newest entry as lastId, or 0 when nothing has
			// been loaded or the list is empty.
			Intent intentWeight=new Intent(getActivity(),AddWeightActivity.class);
			intentWeight.putExtra("mode",0);
			int lastWeightId=0;
			if(colWeights!=null && colWeights.length>0) {lastWeightId=colWeights[0].id;}
			intentWeight.putExtra("lastId",lastWeightId );
			startActivityForResult(intentWeight,CODE_NEW_ACTION);
		}
	}	

	/**
	 * The photo files are removed only after the database reports the row as deleted. Callers pass
	 * objContext's id, so the photo paths belong to that same entry. The list then reloads.
	 */
	private void DeleteWeight(String editId)
	{
		if(database.DeleteWeight(editId)) 
		{
			if(objContext!=null) 
			{
				if(objContext.photo1!=null) {GestIO.DeletePhoto(objContext.photo1);}
				if(objContext.photo2!=null) {GestIO.DeletePhoto(objContext.photo2);}
				if(objContext.photo3!=null) {GestIO.DeletePhoto(objContext.photo3);}
			}
			Toast.makeText(getActivity(), getString(R.string.eliminata),Toast.LENGTH_SHORT).show();
            new GetWeightsTask().execute((Object[]) null);
            updateRequired=true;
		}
	}

	//GETTING DATA FROM DATABASES
	public class GetWeightsTask extends AsyncTask<Object,Object,WeightData[]>						
	{
		/**
		 * Shadows the fragment's progDialog, so this task dismisses its own dialog even though
		 * SetWeightsTask sets the outer one.
		 */
		ProgressDialog progDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();			
			progDialog=new ProgressDialog(getActivity());
			progDialog.setMessage(getActivity().getString(R.string.loadingData));
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected WeightData[] doInBackground(Object...params) 
		{	
			// Runs off the UI thread; it only reads, and the derived fields are filled in
			// onPostExecute.
			return database.GetAllWeights();
		}
		
		@Override
		protected void onPostExecute(WeightData[] result)
		{
			super.onPostExecute(result);
			// A null result leaves colWeights and the preferences unchanged, but SetWeightsTask
			// still runs afterwards.
			if(result!=null)
			{
				// lastYear starts as the first row's year, so row 0 never gets a separator.
				// Example: years A, A, B mark only row 2 as a separator.
				String lastYear="";
				if(result.length>0) {lastYear=result[0].anno;}
				for(int i=0;i<result.length;i++)
				{
					if (i+1 < result.length)
					{
					   // Rows are newest first, so this is the change since the previous weighing.
					   // Example: 80.5 now and 81.0 before give -0.5.
					   result[i].calc_ext_variazione= result[i].weight - result [i+1].weight ;
					}
					else  { result[i].calc_ext_variazione=0; }
					if(!lastYear.equals(result[i].anno))
					{
						lastYear=result[i].anno;
						result[i].separatore=true;
					}
				}
				colWeights=result;
                // Saves the newest entry's height and weight, or 0 for both when there are no
                // entries. The scope widens to all only after an edit or delete.
                Pref.DomainPref typePref=Pref.DomainPref.diary;
                if (updated){typePref=Pref.DomainPref.all;}
                if (colWeights.length>0)
                {
                    objPref.SetMyHeight(colWeights[0].height, typePref);
                    objPref.SetMyWeight(colWeights[0].weight, typePref);
                }
                else { objPref.SetMyHeight(0,typePref);objPref.SetMyWeight(0, typePref); }
				updated=false;	
			}
			// Dismissed before the adapter task starts, which shows its own dialog.
			progDialog.dismiss();
			new SetWeightsTask().execute((Object[]) null);
		}
	}

	private class SetWeightsTask extends AsyncTask<Object, Object,WeightAdapter>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progDialog=new ProgressDialog(getActivity());
			progDialog.setMessage(getActivity().getString(R.string.loading));
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}

		@Override
		protected WeightAdapter doInBackground(Object...params)
		{
			WeightAdapter objAdapter=null;
			// With no data loaded the result is a null adapter, and the ListView then shows
			// emptyLayout.
			if (colWeights!=null)
			{
				objAdapter=new WeightAdapter(getActivity(),R.layout.item_peso,colWeights);
			}
			return objAdapter;		
		}
		
		@Override
		protected void onPostExecute(WeightAdapter objAdapter)
		{
			progDialog.dismiss();
			super.onPostExecute(objAdapter);
			// The empty view is set before the adapter, so an empty or null adapter shows
			// emptyLayout instead of a blank list.
			listPeso.setEmptyView(emptyLayout);
			listPeso.setAdapter(objAdapter);
		}
	}
}
