/*
 * Shows one employee's details, looked up by the "contact_id" argument: photo, name, job title,
 * location, country, mobile number, and lists of email addresses and phone numbers. onCreateView
 * drives everything in order. It loads the employee and reads the "advance" config to decide
 * whether extra entries come from the token table. It then builds the email and phone lists, fills
 * the views and wires listeners. Tapping a phone row or the mobile icon opens a dialog of
 * installed calling apps, and tapping an email row opens a mail chooser; each of these actions is
 * reported through SetUserActionTask. The favourite icon toggles the employee's favourite flag and
 * saves it.
 */
package com.orange.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orange.contacts.adapter.CallAppsAdapter;
import com.orange.contacts.adapter.ListviewEmailAdapter;
import com.orange.contacts.adapter.ListviewPhoneAdapter;
import com.orange.contacts.asynctask.SetUserActionTask;
import com.orange.contacts.model.entity.CallApp;
import com.orange.contacts.model.entity.Config;
import com.orange.contacts.model.entity.Country;
import com.orange.contacts.model.entity.Employee;
import com.orange.contacts.model.entity.JobTitle;
import com.orange.contacts.model.entity.ListviewItem;
import com.orange.contacts.model.entity.Location;
import com.orange.contacts.model.entity.Subunit;
import com.orange.contacts.model.entity.TableJoinData;
import com.orange.contacts.model.service.CountryService;
import com.orange.contacts.model.service.EmployeeService;
import com.orange.contacts.model.service.JobTitleService;
import com.orange.contacts.model.service.LocationService;
import com.orange.contacts.model.service.SubunitService;
import com.orange.contacts.model.sqlite.ConfigDbAdapter;
import com.orange.contacts.model.sqlite.TokenDbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailsFragment extends SherlockFragment {

	private static final String TAG = ContactDetailsFragment.class
			.getSimpleName();
	/**
	 * Taken from the "contact_id" argument; the key for loading the employee and token entries and
	 * for reporting actions.
	 */
	private int mEmpNumber;
	/**
	 * Null when no employee matches mEmpNumber; the view-filling methods then skip their work and
	 * each list holds only its placeholder WORK row.
	 */
	private Employee mEmployee;
	private DisplayImageOptions mOptions;

	/* UI Items */
	TextView tvUserName, tvJobTitle, tvLocation, tvCountry, tvMobile,
			tvPhoneWork, tvEmailWork, tvProvince, tvCountry2;
	ImageView imgMobile, imgPhoneWork, imgEmailWork;
	FrameLayout flMobileTop;
	ImageView imgUser, imgFavourite;
	TextView lblJobTitle, lblLocation, lblCountry;
	/**
	 * Joined token rows for this employee in advanced mode, otherwise an empty list; it must be
	 * set before getDataWithLayout iterates it.
	 */
	private List<TableJoinData> tokenValues;
	private boolean isAdvance;
	private Context context;
	View view;

	/**
	 * Rebuilt by getDataWithLayout; each list always starts with a WORK row holding either the
	 * employee's value or "Not Available".
	 */
	private ArrayList<ListviewItem> emails;
	private ArrayList<ListviewItem> phones;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read first because initialize loads the employee by this number; the fragment must be
		// created with arguments holding "contact_id".
		mEmpNumber = getArguments().getInt("contact_id");
		view = inflater.inflate(R.layout.fragment_contact_details, container,
				false);
		initialize(view);
		// A missing "advance" config means basic mode; Boolean.parseBoolean is true only for
		// "true" in any letter case, so any other stored text also means basic mode.
		Config config = ConfigDbAdapter.getInstance().getConfig(
				getActivity().getApplicationContext(), "advance");
		if (config == null) {
			isAdvance = false;
		} else {
			isAdvance = Boolean.parseBoolean(config.getConfigValue());
		}
		if (isAdvance) {
			tokenValues = TokenDbAdapter.getInstance().getTokensWithEmpdata(
					getActivity().getApplicationContext(), mEmpNumber);
		} else {
			tokenValues = new ArrayList<TableJoinData>();
		}
		// Runs after tokenValues is set and before the adapters below are created, because it
		// builds both lists.
		getDataWithLayout(inflater, container);
		final float scale = getActivity().getApplicationContext()
				.getResources().getDisplayMetrics().density;
		// Converts 56dp to pixels with rounding, e.g. density 2.0 gives (int)112.5 = 112. Each
		// list's height is its row count times this, so three emails take 336 px and all rows fit
		// without the list scrolling, if rows are 56dp tall.
		final int pixels = (int) (56 * scale + 0.5f);
		final ListView contactListView = (ListView) view
				.findViewById(R.id.emailList);
		ListviewEmailAdapter adapter = new ListviewEmailAdapter(getActivity(),
				emails);
		contactListView.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, emails.size() * pixels);
		contactListView.setLayoutParams(params);

		contactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						final Object clicked = contactListView
								.getItemAtPosition(position);
						final ListviewItem emailItem = (ListviewItem) clicked;
						if (emailItem.getValue() != "Not Available") {
							// The action is reported in a background task before the mail chooser
							// starts.
							setUserAction(EmployeeService.ACT_EMAIL);
							// ACTION_SEND with type message/rfc822 and a one-element EXTRA_EMAIL
							// array pre-fills the recipient; the chooser, with no title, lets the
							// user pick the app.
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("message/rfc822");
							i.putExtra(Intent.EXTRA_EMAIL,
									new String[] { emailItem.getValue() });
							Intent mailer = Intent.createChooser(i, null);
							startActivity(mailer);
						}
					}
				});

		final ListView phoneListView = (ListView) view
				.findViewById(R.id.contactList);
		ListviewPhoneAdapter adapter2 = new ListviewPhoneAdapter(getActivity(),
				phones);
		phoneListView.setAdapter(adapter2);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, phones.size() * pixels);
		phoneListView.setLayoutParams(params);

		phoneListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						final Object clicked = phoneListView
								.getItemAtPosition(position);
						final ListviewItem phoneItem = (ListviewItem) clicked;
						if (phoneItem.getValue() != "Not Available") {
							// Opens the calling-app dialog for this number, then reports the
							// action as a phone call.
							showChooser(phoneItem.getValue());
							setUserAction(EmployeeService.ACT_CALL_PHONE);
						}
					}
				});

		// These run after the lists are built, and each does nothing when mEmployee is null.
		setImage();
		setPersonalInfo();
		setContactInfo();
		implementClickListeners();
		return view;
	}

	private void initialize(View view) {
		// Loaded before any other use of mEmployee; may be null.
		mEmployee = EmployeeService.getInstance().getEmployee(
				getActivity().getApplicationContext(), mEmpNumber);

		Map<String, String> headers = new HashMap<String, String>();
		Context context = getActivity().getApplicationContext();
		// The session ID stored in shared preferences is sent as a cookie with Loggedin=True, and
		// a missing ID yields the text "PHPSESSID=null". The header map is handed to the image
		// loader as the downloader extra for the profile image request.
		headers.put(
				"Cookie",
				"PHPSESSID="
						+ ContactsAppGlobals.getSpPhpSessionId(context)
						+ "; Loggedin=True");
		// One default drawable covers loading, an empty URL and failure. Images are cached in
		// memory and on disk and drawn with a 1000-pixel corner radius.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_rounded_2)
				.showImageForEmptyUri(R.drawable.default_user_rounded_2)
				.showImageOnFail(R.drawable.default_user_rounded_2)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.displayer(new RoundedBitmapDisplayer(1000))
				.extraForDownloader(headers).build();
		imgUser = (ImageView) view.findViewById(R.id.imgUser);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvJobTitle = (TextView) view.findViewById(R.id.tvJobTitle);
		tvLocation = (TextView) view.findViewById(R.id.tvLocation);
		tvCountry = (TextView) view.findViewById(R.id.tvCountry);
		tvMobile = (TextView) view.findViewById(R.id.tvMobile);
		tvProvince = (TextView) view.findViewById(R.id.tvProvince);
		tvCountry2 = (TextView) view.findViewById(R.id.tvCountry2);
		imgMobile = (ImageView) view.findViewById(R.id.imgMobile);
		imgEmailWork = (ImageView) view.findViewById(R.id.imgEmailWork);
		lblJobTitle = (TextView) view.findViewById(R.id.lblJobTitle);
		lblLocation = (TextView) view.findViewById(R.id.lblLocation);
		lblCountry = (TextView) view.findViewById(R.id.lblCountry);
		flMobileTop = (FrameLayout) view.findViewById(R.id.flMobileTop);
		imgFavourite = (ImageView) view.findViewById(R.id.imgFavourite);
	}

	private void setImage() {
		if (mEmployee != null) {
			ImageLoader.getInstance().displayImage(
					mEmployee.getProfileImageUrl(), imgUser, mOptions);
		}
	}

	private void setPersonalInfo() {
		if (mEmployee != null) {
			Context context = getActivity().getApplicationContext();
			// Job title, location and country are looked up by id; any lookup that returns null
			// leaves its text empty.
			String username = mEmployee.getEmpFirstName()
					+ " "
					+ mEmployee.getEmpLastName();
			String jTitle = "";
			JobTitle jobTitle = JobTitleService.getInstance().getJobTitle(
					context, mEmployee.getJobTitleId());
			if (jobTitle != null) {
				jTitle = jobTitle.getJobTitleName();
			}
			Subunit sUnit = SubunitService.getInstance().getSubunit(context,
					mEmployee.getSubunitId());
			if (sUnit != null) {
				sUnit.getSubunitName();
			}
			String location = "";
			String country = "";
			Location loc = LocationService.getInstance().getLocation(context,
					mEmployee.getLocationId());
			if (loc != null) {
				location = loc.getLocationName();
				// The country is resolved only through the location's country code, so a missing
				// location also means no country.
				Country coun = CountryService.getInstance().getCountry(context,
						loc.getCountryCode());
				if (coun != null) {
					country = coun.getCountryName();
				}
			}
			tvUserName.setText(username);
			// An empty value hides both its text view and its label.
			showOnlyIfTextAvailable(tvJobTitle, jTitle);
			if (jTitle == null || jTitle.length() < 1) {
				lblJobTitle.setVisibility(View.GONE);
			}

			showOnlyIfTextAvailable(tvLocation, location);
			if (location == null || location.length() < 1) {
				lblLocation.setVisibility(View.GONE);
			}
			showOnlyIfTextAvailable(tvCountry, country);
			if (country == null || country.length() < 1) {
				lblCountry.setVisibility(View.GONE);
			}
			// Only when all three are empty is the frame holding them hidden; e.g. a known
			// location but no job title keeps the frame and shows just the location and country
			// rows.
			if ((jTitle == null || jTitle.length() < 1)
					&& (location == null || location.length() < 1)
					&& (country == null || country.length() < 1)) {
				flMobileTop.setVisibility(View.GONE);
			}
		}
	}

	private void setContactInfo() {
		if (mEmployee != null) {
			String mobile = mEmployee.getMobile();
			String workTelephone = mEmployee.getWorkTelephone();
			String address = null;
			String city = null;
			String province = null;
			String countryCode = null;
			String workEmail = mEmployee.getWorkEmail();
			if (mobile != null && mobile.length() > 0) {
				tvMobile.setText(mobile);
			} else {
				// A null or empty mobile number shows the not-available string at 20sp in the
				// not-available color instead.
				tvMobile.setText(R.string.not_avilable);
				tvMobile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tvMobile.setTextColor(getResources().getColor(
						R.color.color_font_not_available));
			}
			String country = null;
			Location location = LocationService.getInstance().getLocation(
					getActivity().getApplicationContext(),
					mEmployee.getLocationId());
			if (location != null) {
				address = location.getAddress();
				city = location.getCity();
				province = location.getProvince();
				countryCode = location.getCountryCode();
				Country coun = CountryService.getInstance().getCountry(
						getActivity().getApplicationContext(), countryCode);
				if (coun != null) {
					country = coun.getCountryName();
				}
				// Province and country each show only when non-empty.
				showOnlyIfTextAvailable(tvProvince, province);
				showOnlyIfTextAvailable(tvCountry2, country);
			} else {
				tvProvince.setVisibility(View.GONE);
				tvCountry2.setVisibility(View.GONE);
			}
			// Address and city are read only for this check. When all four are empty, or there is
			// no location, the province view is reused to show the not-available string. E.g. a
			// location with only a city hides province and country and shows no placeholder.
			if ((address == null || address.length() < 1)
					&& (city == null || city.length() < 1)
					&& (province == null || province.length() < 1)
					&& (country == null || country.length() < 1)) {
				tvProvince.setVisibility(View.VISIBLE);
				tvProvince.setText(R.string.not_avilable);
				tvProvince.setTextColor(getResources().getColor(
						R.color.color_font_not_available));
			}
		}
	}

	/**
	 * Shows the view and sets its text only for non-null, non-empty text, otherwise hides it; a
	 * null view is ignored.
	 */
	private void showOnlyIfTextAvailable(TextView textView, String text) {
		if(textView != null && text != null && text.length() > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		} else if(textView != null) {
			textView.setVisibility(View.GONE);
		}
	}

	private void implementClickListeners() {
		if (mEmployee != null) {
			// The mobile icon gets a click handler only when a mobile number exists, so otherwise
			// tapping it does nothing.
			if (mEmployee.getMobile() != null
					&& mEmployee.getMobile().length() > 0) {
				imgMobile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any exception from opening the dialog or starting the report is logged
						// as a warning instead of propagating.
						try {
							showChooser(mEmployee.getMobile());
							setUserAction(EmployeeService.ACT_CALL_MOBILE);
						} catch (Exception e) {
							Log.w(TAG,
									"-- implementClickListeners : "
											+ e.getMessage());
						}
					}
				});
			}

			final Context context = getActivity().getApplicationContext();
			// Non-favourites get the favourites drawable; favourites keep the drawable set by the
			// layout.
			if (!mEmployee.isFavourite()) {
				imgFavourite.setImageResource(R.drawable.favourites);
			}
			imgFavourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap first writes the flipped status through EmployeeService, then
					// updates the cached employee and the icon: ic_favourites for a favourite,
					// favourites otherwise.
					if (mEmployee.isFavourite()) {
						EmployeeService.getInstance().setFavouriteStatus(
								context, mEmployee.getEmpNumber(), false);
						mEmployee.setFavourite(false);
						imgFavourite.setImageResource(R.drawable.favourites);
					} else {
						EmployeeService.getInstance().setFavouriteStatus(
								context, mEmployee.getEmpNumber(), true);
						mEmployee.setFavourite(true);
						imgFavourite.setImageResource(R.drawable.ic_favourites);
					}
				}
			});
		}
	}

	private void setUserAction(int userAction) {
		Context context = getActivity().getApplicationContext();
		// Runs in the background for this employee with the given action code; this method returns
		// at once and doesn't wait for the result.
		SetUserActionTask task = new SetUserActionTask(context, mEmpNumber,
				userAction);
		task.execute();

	}

	private void showChooser(final String phoneNumber) {
		// Untitled dialog that closes on back or on a touch outside it.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.layout_call_chooser);
		dialog.setCancelable(true);
		Context context = getActivity().getApplicationContext();
		// Skype counts as installed under either package name; the second name is checked only
		// when the first is missing.
		boolean isViber = isAppInstalledOrNot(context, "com.viber.voip");
		boolean isSkype = isAppInstalledOrNot(context, "com.skype.android");
		if (!isSkype)
			isSkype = isAppInstalledOrNot(context, "com.skype.raider");
		boolean isWhatsApp = isAppInstalledOrNot(context, "com.whatsapp");
		ListView listView = (ListView) dialog.findViewById(R.id.listView1);
		// Phone is always the first row; Skype, Viber and WhatsApp follow in that order, each only
		// when installed.
		List<CallApp> list = new ArrayList<CallApp>();
		// Android Phone Call
		CallApp app = new CallApp();
		app.setLogo(R.drawable.ic_android_call);
		app.setName("Phone");
		list.add(app);

		// Skype
		if (isSkype) {
			CallApp app1 = new CallApp();
			app1.setLogo(R.drawable.ic_skype);
			app1.setName("Skype");
			list.add(app1);
		}

		// Viber
		if (isViber) {
			CallApp app2 = new CallApp();
			app2.setLogo(R.drawable.ic_viber);
			app2.setName("Viber");
			list.add(app2);
		}

		// WhatsApp
		if (isWhatsApp) {
			CallApp app4 = new CallApp();
			app4.setLogo(R.drawable.ic_whatsapp);
			app4.setName("WhatsApp");
			list.add(app4);
		}
		CallAppsAdapter adapter = new CallAppsAdapter(getActivity(), dialog,
				R.layout.call_app_item, list, phoneNumber);
		listView.setAdapter(adapter);
		dialog.show();
	}

	/**
	 * Check whether the app specified in "uri" is installed or not
	 */
	private boolean isAppInstalledOrNot(Context mContext, String uri) {
		// getPackageInfo throws NameNotFoundException for a package that isn't installed, and only
		// that case yields false.
		PackageManager pm = mContext.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	private void getDataWithLayout(LayoutInflater inflater, ViewGroup container) {
		// Recreated on each call, so a rebuild never keeps rows from an earlier build.
		emails = new ArrayList<ListviewItem>();
		phones = new ArrayList<ListviewItem>();
		ListviewItem email = new ListviewItem();
		ListviewItem contact = new ListviewItem();

		// The WORK email and phone rows are always added, even with no employee, and hold the
		// placeholder when the value is missing.
		email.setName("WORK");
		if (mEmployee != null && mEmployee.getWorkEmail() != null
				&& mEmployee.getWorkEmail().length() > 0) {
			email.setValue(mEmployee.getWorkEmail());
		} else {
			email.setValue("Not Available");
		}
		emails.add(email);

		contact.setName("WORK");
		if (mEmployee != null && mEmployee.getWorkTelephone() != null
				&& mEmployee.getWorkTelephone().length() > 0) {
			contact.setValue(mEmployee.getWorkTelephone());
		} else {
			contact.setValue("Not Available");
		}
		phones.add(contact);

		// Each token value must split on "&&" into at least three parts, or an
		// ArrayIndexOutOfBoundsException is thrown. parts[1] is the row label and parts[2] the
		// kind; e.g. "a&&Home&&phone" adds a phone row labelled Home. Other kinds are ignored, and
		// the row's value comes from getOptions, with null or empty giving the placeholder.
		for (TableJoinData item : tokenValues) {
			final String[] parts = item.getValue().split("&&");
			if (parts[2].equals("email")) {
				email = new ListviewItem();
				email.setName(parts[1]);
				if (item.getOptions() != null && !item.getOptions().isEmpty()) {
					email.setValue(item.getOptions());
				} else {
					email.setValue("Not Available");
				}
				emails.add(email);
			} else if (parts[2].equals("phone")) {
				contact = new ListviewItem();
				contact.setName(parts[1]);
				if (item.getOptions() != null && !item.getOptions().isEmpty()) {
					contact.setValue(item.getOptions());
				} else {
					contact.setValue("Not Available");
				}
				phones.add(contact);
			}
		}
	}
}
