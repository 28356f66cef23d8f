/*
 * Runs the main screen: a four-tab bar that swaps fragments into one container, a drop-down search
 * panel with an optional advanced panel, and a sync action. onCreate sends an unauthenticated user
 * to LoginActivity. Otherwise it binds the views, wires the listeners, shows tab 0 and loads the
 * autocomplete lists. Searches replace mContactList, which getContactList exposes, and then
 * recreate tab 0. Leaving for another tab after a search reloads the full list. The panel flags
 * are set inside the animation builders, and a finished sync reloads the list, the adapters and
 * tab 0.
 */
package com.orange.contacts;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.orange.contacts.asynctask.DataSyncTask;
import com.orange.contacts.model.entity.AdvancedSearchOptions;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.model.service.LocationService;
import com.orange.contacts.utility.IOUtilities;
import com.orange.contacts.utility.StringUtilities;

import java.util.List;

public class MainActivity extends SherlockFragmentActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Slide durations in milliseconds: the first for the main search panel, the next for the
	 * advanced panel.
	 */
	private static final int ANIM_TIME_SEARCH = 500;
	private static final int ANIM_TIME_ADV_SEARCH = 650;
	/**
	 * Vertical offsets in dp. Each panel slides from above (negative Y) down to its laid-out place
	 * (0); initialize converts these to pixels once.
	 */
	private static final int DP_MENU_FROM_DELTA_Y = -100;	
	private static final int DP_MENU_TO_DELTA_Y = 0;
	private static final int DP_ADV_SEARCH_FROM_DELTA_Y = -175;	
	private static final int DP_ADV_SEARCH_TO_DELTA_Y = 0;
	
	/**
	 * Pixel forms of the dp offsets, set in initialize; until then they are 0 and any slide built
	 * from them would not move.
	 */
	private int pxMenuFromDeltaY;
	private int pxMenuToDeltaY;
	private int pxAdvSearchFromDeltaY;
	private int pxAdvSearchToDeltaY;
    /**
     * The same id is used to cancel and to repost the sync notification, so repeated syncs replace
     * it rather than stack.
     */
    private static final int NOTIFICATION_ID = 7;
	
	/**
	 * True while the search panel is open. The expand builders set it and compressSearchAnim
	 * clears it; the SEARCH action reads it to choose between opening and closing.
	 */
	public boolean mSearchPopup = false;
	
	/**
	 * True while the advanced panel is open; it drives the advanced button's toggle and the extra
	 * collapse done in compressSearchAnim.
	 */
	public boolean mAdvancedSearchPopup = false;

	/**
	 * Decides CLEAR's visibility when the menu is built, so a change only shows after
	 * invalidateOptionsMenu.
	 */
	private boolean mShowClear;
	
	/**
	 * Set by both searches so that clearPrevSearch restores the full list when the user moves to
	 * tabs 1 to 3.
	 */
	private boolean mIsSearchDone;
	
	/* Tabs and their Elements */
	LinearLayout loContacts;
	LinearLayout loFavourites;
	LinearLayout loRecent;
	LinearLayout loSettings;
	
	RelativeLayout loContentOuter;
	
	RelativeLayout loSearchOuter;
	
	FrameLayout loPopupMenuBg;
	
	LinearLayout loSearch;
	
	LinearLayout loAdvancedSearch;
	
	LinearLayout loAdvancedSearchButton;
	
	AutoCompleteTextView editTextName;
	AutoCompleteTextView editTextJobTitle;
	AutoCompleteTextView editTextLocation;
	
	Button buttonSearch;
	Button buttonAdvSearch;
	
	ImageView imgAdvSearch;
	
	ImageView imgBackground;
	
	LinearLayout progressLayout;
	
	/**
	 * Selected tab, 0 to 3. It starts at 0, so setInitialFragment opens contacts, and
	 * onBackPressed returns to this tab from a details screen.
	 */
	private int mCurrentIndex;

	/**
	 * List for the contacts tab: either every employee or the latest search result.
	 */
	private List<Employee> mContactList;
	
	FrameLayout frmLoEditTextName;
	FrameLayout frmLoSearchButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_main);
		final MainActivityHelper mainActivityHelper = MainActivityHelper.getInstance();
		boolean loginStatus = mainActivityHelper.isUserAuthenticatedInitially(getApplicationContext());
		
		// finish() removes this screen, so backing out of login does not return to an unbound main
		// screen.
		if(!loginStatus) {
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	finish();
		} else {
			// The action-bar spinner stays hidden until a sync starts.
			setProgressBarIndeterminateVisibility(false);
			// Order matters: initialize binds the views and converts the offsets that the
			// listeners, the first fragment and the adapters use.
			initialize();
			implementTabListeners();
			implementClickListeners();
			setInitialFragment();
			setAutoFillAdapters();
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			checkInitStatus();
		}
	}

	private void initialize() {
		loContacts = (LinearLayout) findViewById(R.id.loContacts);
		loFavourites = (LinearLayout) findViewById(R.id.loFavourites);
		loRecent = (LinearLayout) findViewById(R.id.loRecent);
		loSettings = (LinearLayout) findViewById(R.id.loSettings);
		
		loContentOuter = (RelativeLayout) findViewById(R.id.loContentOuter);
		// 80 of 255 alpha makes the content background partly see-through.
		loContentOuter.getBackground().setAlpha(80);
		
		pxMenuFromDeltaY = StringUtilities.getPixelFromDip(getApplicationContext(), DP_MENU_FROM_DELTA_Y);
		pxMenuToDeltaY = StringUtilities.getPixelFromDip(getApplicationContext(), DP_MENU_TO_DELTA_Y);
		pxAdvSearchFromDeltaY = StringUtilities.getPixelFromDip(getApplicationContext(), DP_ADV_SEARCH_FROM_DELTA_Y);
		pxAdvSearchToDeltaY = StringUtilities.getPixelFromDip(getApplicationContext(), DP_ADV_SEARCH_TO_DELTA_Y);
		
		loSearchOuter = (RelativeLayout) findViewById(R.id.loSearchOuter);
		// Both panels and the backdrop start hidden; the expand builders make them visible.
		loSearchOuter.setVisibility(View.GONE);
		
		loPopupMenuBg = (FrameLayout) findViewById(R.id.loPopupMenuBg);
		loPopupMenuBg.setVisibility(View.GONE);
		
		loSearch = (LinearLayout) findViewById(R.id.loSearch);
		
		loAdvancedSearch = (LinearLayout) findViewById(R.id.loAdvancedSearch);
		loAdvancedSearch.setVisibility(View.GONE);
		
		loAdvancedSearchButton = (LinearLayout) findViewById(R.id.loAdvancedSearchButton);		
		
		editTextName = (AutoCompleteTextView) findViewById(R.id.editTextName);
		editTextJobTitle = (AutoCompleteTextView) findViewById(R.id.editTextJobTitle);
		editTextLocation = (AutoCompleteTextView) findViewById(R.id.editTextLocation);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonAdvSearch = (Button) findViewById(R.id.buttonAdvSearch);		
		
		imgAdvSearch = (ImageView) findViewById(R.id.imgAdvSearch);
		
		frmLoEditTextName = (FrameLayout) findViewById(R.id.frmLoEditTextName);
		
		frmLoSearchButton = (FrameLayout) findViewById(R.id.frmLoSearchButton);
		
		progressLayout = (LinearLayout)findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.GONE);
		
		EmployeeService employeeService = EmployeeService.getInstance();
		// Loads the full list before setInitialFragment shows the contacts tab.
		mContactList = employeeService.getEmployees(getApplicationContext());
		
		loSearch.setBackgroundColor(getResources().getColor(R.color.color_search_form_bg));
		loAdvancedSearch.setBackgroundColor(getResources().getColor(R.color.color_search_form_bg));
	}

	private void checkInitStatus() {
		final MainActivityHelper mainActivityHelper = MainActivityHelper.getInstance();
		mainActivityHelper.checkInitStatus(this);
	}

	// Implement tab listener
	private void implementTabListeners() {
		// The contacts tab keeps any search result, while the other three tabs call
		// clearPrevSearch first.
		loContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCurrentIndex = 0;
				setFragment(mCurrentIndex);
				setImgBackgroundStyles(mCurrentIndex);
			}
		});
				
		loFavourites.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCurrentIndex = 1;
				clearPrevSearch();
				setFragment(mCurrentIndex);
				setImgBackgroundStyles(mCurrentIndex);
			}
		});
		
		loRecent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCurrentIndex = 2;
				clearPrevSearch();
				setFragment(mCurrentIndex);
				setImgBackgroundStyles(mCurrentIndex);
			}
		});
		
		loSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mCurrentIndex = 3;
				clearPrevSearch();
				setFragment(mCurrentIndex);
				setImgBackgroundStyles(mCurrentIndex);	
			}
		});				
	}

	private void setInitialFragment() {
		setFragment(mCurrentIndex);
		setImgBackgroundStyles(mCurrentIndex);
	}
	
	// Set Current fragment
	public void setFragment(int index) {
		FragmentTransaction ft;
		Fragment fragment;
		switch (index) {
		case 0:
			ft = getSupportFragmentManager().beginTransaction();
			fragment = new ContactsFragment();
			
			ft.replace(R.id.fragment_container, fragment, "fragment_1");			
			// A sync may end after the state was saved (app in the background); a restored screen
			// starts on this tab anyway.
			ft.commitAllowingStateLoss();
			break;
		case 1:
			ft = getSupportFragmentManager().beginTransaction();
			fragment = new FavouritesFragment();
			
			ft.replace(R.id.fragment_container, fragment, "fragment_2");			
			ft.commit();
			break;
		case 2:
			ft = getSupportFragmentManager().beginTransaction();
			fragment = new RecentFragment();
			
			ft.replace(R.id.fragment_container, fragment, "fragment_3");			
			ft.commit();
			break;
		case 3:
			ft = getSupportFragmentManager().beginTransaction();
			fragment = new SettingsFragment();
			
			ft.replace(R.id.fragment_container, fragment, "fragment_4");			
			ft.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the tab for index as active and the rest as normal, with the same index rule as
	 * setFragment; any other index leaves the backgrounds as they are.
	 */
	public void setImgBackgroundStyles(int index) {
		switch (index) {
		case 0:
			loContacts.setBackgroundResource(R.drawable.shp_tab_bg_active);
			loFavourites.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loRecent.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loSettings.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			break;
		case 1:
			loContacts.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loFavourites.setBackgroundResource(R.drawable.shp_tab_bg_active);
			loRecent.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loSettings.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			break;
		case 2:
			loContacts.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loFavourites.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loRecent.setBackgroundResource(R.drawable.shp_tab_bg_active);
			loSettings.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			break;
		case 3:
			loContacts.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loFavourites.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loRecent.setBackgroundResource(R.drawable.shp_tab_bg_normal);
			loSettings.setBackgroundResource(R.drawable.shp_tab_bg_active);
			break;

		default:
			break;
		}
	}
	
	private void implementClickListeners() {
		// Tapping the dimmed backdrop behind the panel closes it with a slide-out.
		loPopupMenuBg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(final View v) {				
				final Animation anim = compressSearchAnim(ANIM_TIME_SEARCH, false, true);
				loSearchOuter.startAnimation(anim);							  
			}
		});
		
		loAdvancedSearchButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(final View v) {				
				// Closing puts the name field and search button back side by side. Opening hides
				// the simple search button and lets the name field fill the row, since the
				// advanced panel has its own button.
				if(mAdvancedSearchPopup) {
					imgAdvSearch.setImageResource(R.drawable.more_search);
					final Animation anim = compressAdvancedSearchAnim(ANIM_TIME_ADV_SEARCH, false, true);
					loAdvancedSearch.startAnimation(anim);
					
	                // Edit text will occupy 76% and search button will occupy 24%
	                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
	                lp.weight = 0.76f;
	                frmLoEditTextName.setLayoutParams(lp);
	                
	                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
	                lp2.weight = 0.24f;
	                frmLoSearchButton.setLayoutParams(lp2);
	                
	                buttonSearch.setVisibility(View.VISIBLE);
	                	                
				} else {
					imgAdvSearch.setImageResource(R.drawable.more_search_up);				
					final Animation anim = expandAdvancedSearchAnim(ANIM_TIME_ADV_SEARCH, false);
					loAdvancedSearch.startAnimation(anim);
					buttonSearch.setVisibility(View.GONE);
					// Only the name field is re-laid out here; frmLoSearchButton keeps its 0.24
					// weight while the button is gone.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	                lp.weight = 1f;
	                frmLoEditTextName.setLayoutParams(lp);
				}				  
			}
		});
		
		buttonSearch.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(final View v) {
				// Passing true also closes the panel after searching.
				search(true);
				MainActivityHelper.getInstance().hideSoftKeyboard(MainActivity.this);
			}
		});
		
        buttonAdvSearch.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(final View v) {
                advancedSearch();
                MainActivityHelper.getInstance().hideSoftKeyboard(MainActivity.this);
            }
        });
        
	}

	/**
	 * Searches by the trimmed name, so surrounding spaces do not count. The result replaces
	 * mContactList, and tab 0 is recreated so it reads the new list.
	 */
	private void search(boolean hideDropDownMenu) {
		EmployeeService employeeService = EmployeeService.getInstance();

		String name = editTextName.getText().toString().trim();
		// The service receives whatever text the field holds, including an empty string after
		// CLEAR.
		mContactList = employeeService.search(getApplicationContext(), name);
		
		mCurrentIndex = 0;
		setFragment(mCurrentIndex);
		setImgBackgroundStyles(mCurrentIndex);
		if(hideDropDownMenu) {
			loSearchOuter.startAnimation(compressSearchAnim(ANIM_TIME_SEARCH, false, true));
		}
		// Marks the list as filtered so that tabs 1 to 3 reset it.
		mIsSearchDone = true;
	}
	
	/**
	 * Packs the trimmed name, job title and location into AdvancedSearchOptions. Unlike search, it
	 * always closes the panel.
	 */
	private void advancedSearch() {
	    EmployeeService employeeService = EmployeeService.getInstance();
	    
	    String name = editTextName.getText().toString().trim();
	    String jobTitle = editTextJobTitle.getText().toString().trim();
	    String location = editTextLocation.getText().toString().trim();
	    
	    AdvancedSearchOptions options = new AdvancedSearchOptions();
	    options.setName(name);
	    options.setJobTitle(jobTitle);
	    options.setLocation(location);
	    
	    mContactList = employeeService.search(getApplicationContext(), options);
	    
	    mCurrentIndex = 0;
	    setFragment(mCurrentIndex);
	    setImgBackgroundStyles(mCurrentIndex);
	    loSearchOuter.startAnimation(compressSearchAnim(ANIM_TIME_SEARCH, false, true));
	    mIsSearchDone = true;
	}
	
	public List<Employee> getContactList() {
		return mContactList;
	}

	/**
	 * Used by showFirstFragment to store the reloaded full list.
	 */
	public void setContactList(List<Employee> contactList) {
		this.mContactList = contactList;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// CLEAR empties all three fields and reruns the name search with an empty name, leaving
		// the panel open. It appears only when mShowClear was true when the menu was built.
		menu.add("CLEAR").setIcon(R.drawable.ic_action_clean).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				clearTextFields();
				search(false);
				return true;
			}
		}).setVisible(mShowClear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Whether SEARCH opens or closes the panel depends on mSearchPopup.
		menu.add("SEARCH").setIcon(R.drawable.ic_action_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(!mSearchPopup) {
					// Each bringToFront puts its view above the earlier ones, so loSearch ends on
					// top and the backdrop lies underneath.
					loPopupMenuBg.bringToFront();
					loSearchOuter.bringToFront();
					loAdvancedSearch.bringToFront();
					loSearch.bringToFront();					
					loSearchOuter.startAnimation(expandSearchAnim(ANIM_TIME_SEARCH, false));
					// Rebuilding the menu makes CLEAR appear while the panel is open.
					mShowClear = true;
					invalidateOptionsMenu();
				} else {					
					loSearchOuter.startAnimation(compressSearchAnim(ANIM_TIME_SEARCH, false, true));
				}
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add("SYNC").setIcon(R.drawable.ic_action_synchronize).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handleSync();
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	/**
	 * Acts only after a search. It reloads all employees and empties the fields, so the next visit
	 * to contacts shows everything.
	 */
	private void clearPrevSearch() {
		if(mIsSearchDone) {
			EmployeeService employeeService = EmployeeService.getInstance();
			
			mContactList = employeeService.getEmployees(getApplicationContext());
			clearTextFields();
			mIsSearchDone = false;
		}		
	}

	private void clearTextFields() {
		editTextName.setText("");
		editTextJobTitle.setText("");
		editTextLocation.setText("");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Building the animation already shows the panel and backdrop and sets mSearchPopup. The slide
	 * runs from pxMenuFromDeltaY, above the panel's place, down to 0.
	 */
	private Animation expandSearchAnim(int anim_ms, boolean fillAfter) {
		loSearchOuter.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(0, 0, pxMenuFromDeltaY, pxMenuToDeltaY);
		animation.setDuration(anim_ms);		
        animation.setFillAfter(fillAfter);
        mSearchPopup = true;
        loPopupMenuBg.setVisibility(View.VISIBLE);
        return animation;
	}
	
	/**
	 * The advanced panel slides from pxAdvSearchFromDeltaY to 0. Both popup flags are set as soon
	 * as the animation is built.
	 */
	private Animation expandAdvancedSearchAnim(int anim_ms, boolean fillAfter) {
	    loAdvancedSearch.setVisibility(View.VISIBLE);
	    Animation animation = new TranslateAnimation(0, 0, pxAdvSearchFromDeltaY, pxAdvSearchToDeltaY);
	    animation.setDuration(anim_ms);            
        animation.setFillAfter(fillAfter);
        mSearchPopup = true;
        mAdvancedSearchPopup = true;
        return animation;
	}
	
	/**
	 * With displayAnim false the result is a zero-length, zero-distance animation, which closes
	 * the panel at once. The views are hidden and the flags cleared while the animation is built,
	 * not when it ends.
	 */
	public Animation compressSearchAnim(int anim_ms, boolean fillAfter, boolean displayAnim) {
		Animation animation;
	    if(displayAnim) {
	        animation = new TranslateAnimation(0, 0, pxMenuToDeltaY, pxMenuFromDeltaY);
	        animation.setDuration(anim_ms);
	    } else {
	        animation = new TranslateAnimation(0, 0, 0, 0);
	    }
        animation.setFillAfter(fillAfter);
        loSearchOuter.setVisibility(View.GONE);
        loPopupMenuBg.setVisibility(View.GONE);
        mSearchPopup = false;
        
        // An open advanced panel is collapsed too, and the name field and button go back to the
        // 76/24 split so the next opening starts in simple mode.
        if(mAdvancedSearchPopup) {
        	imgAdvSearch.setImageResource(R.drawable.more_search);
            final Animation anim = compressAdvancedSearchAnim(ANIM_TIME_ADV_SEARCH, false, true);
            loAdvancedSearch.startAnimation(anim);
            
            // Edit text will occupy 76% and search button will occupy 24%
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 0.76f;
            frmLoEditTextName.setLayoutParams(lp);
            
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp2.weight = 0.24f;
            frmLoSearchButton.setLayoutParams(lp2);            
            buttonSearch.setVisibility(View.VISIBLE);            
        }
        
        // Hides CLEAR again once the panel is closed.
        mShowClear = false;
        invalidateOptionsMenu();
        return animation;
    }
	
	/**
	 * Reverses the advanced slide, from 0 up to pxAdvSearchFromDeltaY. It hides only the advanced
	 * panel and clears only mAdvancedSearchPopup, leaving mSearchPopup as it is.
	 */
	public Animation compressAdvancedSearchAnim(int anim_ms, boolean fillAfter, boolean displayAnim) {
	    Animation animation;	    
        if(displayAnim) {
            animation = new TranslateAnimation(0, 0, pxAdvSearchToDeltaY, pxAdvSearchFromDeltaY);
            animation.setDuration(anim_ms);
        } else {
            animation = new TranslateAnimation(0, 0, 0, 0);
        }
        animation.setFillAfter(fillAfter);
        loAdvancedSearch.setVisibility(View.GONE);
        mAdvancedSearchPopup = false;
        
        return animation;
    }
	
	/**
	 * The suggestion text comes from each item's toString(). These adapters are filled in
	 * onCreate and rebuilt by showFirstFragment after each sync.
	 */
	public void setAutoFillAdapters() {
		EmployeeService employeeService = EmployeeService.getInstance();
		JobTitleService jobTitleService = JobTitleService.getInstance();
		LocationService locationService = LocationService.getInstance();
		
		// Each field gets its own full list: every employee, job title and location, not the
		// current search result.
		List<Employee> employees = employeeService.getEmployees(getApplicationContext());
		List<JobTitle> jobTitles = jobTitleService.getJobTitles(getApplicationContext());
		List<Location> locations = locationService.getLocations(getApplicationContext());
		
		ArrayAdapter<Employee> employeesAdapter = new ArrayAdapter<Employee>(this, android.R.layout.simple_list_item_1, employees);
		ArrayAdapter<JobTitle> jobTitlesAdapter = new ArrayAdapter<JobTitle>(this, android.R.layout.simple_list_item_1, jobTitles);
		ArrayAdapter<Location> locationsAdapter = new ArrayAdapter<Location>(this, android.R.layout.simple_list_item_1, locations);
		
		editTextName.setAdapter(employeesAdapter);
		editTextJobTitle.setAdapter(jobTitlesAdapter);
		editTextLocation.setAdapter(locationsAdapter);
	}
	
	/**
	 * The in-layout progress block; syncs use the separate action-bar spinner below.
	 */
	public void showProgressBar() {
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		progressLayout.setVisibility(View.GONE);
	}
	
	public void showAbProgressBar() {
		setProgressBarIndeterminateVisibility(true);
	}
	
	public void hideAbProgressBar() {
		setProgressBarIndeterminateVisibility(false);
	}
	
    /**
     * With no connection it only shows a toast. Otherwise it starts a DataSyncTask whose callbacks
     * update this activity.
     */
    public void handleSync() {
        if (!IOUtilities.isConnected(this.getApplicationContext())) {
			Toast.makeText(this, StringUtilities.getResourceValue(this, R.string.no_internet_connection),
					Toast.LENGTH_SHORT).show();
		} else {
			// The result is passed to the task as it comes; the task decides what it means.
			int isUrlChanged = ContactsAppGlobals.isSpInstanceUrlChanged(getApplicationContext());
            DataSyncTask dataSyncTask = new DataSyncTask(getApplicationContext(), isUrlChanged) {
                @Override
                protected void onPreExecute() {
                    showAbProgressBar();
                    
                    NotificationCompat.Builder notificationBuilder =
                	        new NotificationCompat.Builder(MainActivity.this).setSmallIcon(R.drawable.ic_stat_launcher)
                				.setContentTitle(StringUtilities.getResourceValue(getApplicationContext(),
                						R.string.app_name))
                                .setContentText(StringUtilities.getResourceValue(getApplicationContext(),
                                		R.string.notification_text))
                                .setTicker(StringUtilities.getResourceValue(getApplicationContext(),
                                		R.string.notification_text));

            		NotificationManager mNotificationManager =
            		    	(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clear last notification and repost it
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
                
                @Override
                protected void onCancelled() {
                    // A cancelled sync only hides the spinner; the list and screen stay as they
                    // were.
                    hideAbProgressBar();
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    hideAbProgressBar();
                    // The null check comes before unboxing, so a null result takes the else branch
                    // and refreshes. A result of 100 shows the login-failure message and keeps the
                    // old data; any other value, for example 0, reloads the screen.
                    if (integer != null && integer == 100) {
                        String message = StringUtilities.getResourceValue(getApplicationContext(), R.string.msg_could_not_login_new_instance);
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        showFirstFragment();
                    }
                }
            };
            dataSyncTask.execute();
		}
	}
    
    /**
     * After a sync, this reloads all employees, rebuilds the autocomplete adapters and resets to
     * the contacts tab. The search fields and mIsSearchDone are left unchanged.
     */
    public void showFirstFragment() {
    	final EmployeeService employeeService = EmployeeService.getInstance();
		final List<Employee> contactList = employeeService.getEmployees(getApplicationContext());
		setContactList(contactList);
		setAutoFillAdapters();
		mCurrentIndex = 0;
		// A screen destroyed while the sync ran (rotated) has its successor showing the contacts.
		if (!getSupportFragmentManager().isDestroyed()) {
			setFragment(0);
		}
	    // The tab highlight is updated even when the fragment is not replaced.
	    setImgBackgroundStyles(0);	
    }
    
    @Override
	public void onAttachedToWindow() {
    	super.onAttachedToWindow();
	    Window window = getWindow();
	    // Gives the window a 32-bit RGBA pixel format.
	    window.setFormat(PixelFormat.RGBA_8888);
    }
    
    @Override
	public void onBackPressed() {
    	// On a details screen, back recreates the fragment of the current tab instead of the
    	// default back action. On any other fragment, or an empty container, the default applies.
    	Fragment fragment= getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    	if (fragment != null && fragment instanceof ContactDetailsFragment) {
    		setFragment(mCurrentIndex);
    	    setImgBackgroundStyles(mCurrentIndex);
    	} else {
        	super.onBackPressed();
    	}
    }
}
