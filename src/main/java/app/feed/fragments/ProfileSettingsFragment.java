/*
 * Builds the profile and settings screen and wires every entry on it to an action, driven by
 * values read from AppSettings. onCreateView first forces the resource locale, then inflates the
 * layout and binds the view fields. onActivityCreated, which runs afterwards, uses those fields to
 * set click listeners, text and visibility from login state and remote feature flags. Entries open
 * other activities or dialogs: a searchable city picker, a support dialog, a logout confirmation
 * and a language list. Social icons, an advert banner and a list of custom links are shown only
 * when their settings hold data.
 */
package app.feed.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CityAdapter;
import app.adapter.CityPickerAdapter;
import app.adapter.CustomLinkAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.sytelor.app.charsoogh.activity.ActivityBlog;
import com.sytelor.app.charsoogh.activity.ActivityFavorite;
import com.sytelor.app.charsoogh.activity.ActivityPage;
import com.sytelor.app.charsoogh.activity.LoginActivity;
import com.sytelor.app.charsoogh.activity.MyAdsActivity;
import com.sytelor.app.charsoogh.activity.PaymentHistoryActivity;
import com.sytelor.app.charsoogh.activity.PlansActivity;
import com.sytelor.app.charsoogh.activity.ProfileActivity;
import com.sytelor.app.charsoogh.activity.SplashActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsFragment extends Fragment {
    /**
     * These fields are assigned only in onCreateView, and onActivityCreated and loadCustomLinks
     * depend on them, so those methods can only run after the view has been inflated.
     */
    View myAdsView, logoutView, blogView, paymentHistoryView, supportView, aboutUsView, loginView, cityView, profileView, rulesView, favoriteView;
    ImageView youtubeIcon, aparatIcon, linkedinIcon, twitterIcon, facebookIcon, instagramIcon, whatsappIcon, telegramIcon, advImage;
    TextView cityNameText, welcomeText, blogText, changeCityText;
    LinearLayout languageView, advertiseBox, membershipPlansLayout;
    RecyclerView customLinksRecycler;

    /**
     * Turns the custom links setting into rows of {img, title, value} for CustomLinkAdapter and
     * shows them in a vertical list. The caller in onActivityCreated wraps this in a try block, so
     * a failure here leaves the recycler with no adapter.
     */
    private void loadCustomLinks() {
        JSONArray jsonArray = new AppSettings(getActivity()).getCustomLinks();
        List<String[]> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = null;
            // Each entry has its own try block, so an entry with no "img", "title" or "value" key
            // is skipped and the rest still load. For example, three entries where the second
            // lacks "title" give a two-row list.
            try {
                json = jsonArray.getJSONObject(i);
                arrayList.add(new String[]{
                        json.get("img").toString(),
                        json.get("title").toString(),
                        json.get("value").toString()
                });
            } catch (Exception e) {}
        }

        CustomLinkAdapter customLinkAdapter = new CustomLinkAdapter(getActivity(), arrayList);
        customLinksRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        customLinksRecycler.setAdapter(customLinkAdapter);
    }

    /**
     * Shows a dialog listing cities as {id, name} pairs with a live text filter, and passes
     * callMode to CityPickerAdapter so the pick can be handled per caller. Unlike loadCustomLinks,
     * one malformed entry throws JSONException before the dialog is built. Both callers catch it,
     * so nothing is shown in that case.
     */
    private void showCityDialog(JSONArray cityArray, boolean justView, String callMode) throws JSONException {
        List<String[]> arrayList = new ArrayList<>();

        // In view mode an extra first row with id "-1" offers all cities. The "my ads" entry
        // treats a stored city id of "-1" as no city chosen and passes false here, so that row
        // cannot be picked again.
        if (justView)
            arrayList.add(new String[]{"-1", getString(R.string.all_of)});

        for (int i = 0; i < cityArray.length(); i++) {
            JSONObject json = cityArray.getJSONObject(i);
            arrayList.add(new String[]{json.get("id").toString(), json.get("name").toString()});
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_city);

        final EditText editText = dialog.findViewById(R.id.editText_dialog);
        final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerCity);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is set only after this watcher is attached, so the null check covers
                // text that arrives before it exists. Clearing the box restores the full list
                // rather than filtering on an empty string.
                if (recyclerView.getAdapter() != null) {
                    CityPickerAdapter adapter = (CityPickerAdapter) recyclerView.getAdapter();
                    if (s.toString().length() == 0) {
                        adapter.resetFilter();
                    } else {
                        adapter.filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CityPickerAdapter(getActivity(), arrayList, dialog, callMode));
        dialog.show();
    }

    /**
     * Called after onCreateView, so every bound view is ready. One AppSettings instance, created
     * further down, is captured by most listeners and reread each time they fire, so values that
     * change after setup are still seen on click.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        myAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings settings = AppSettings.getInstance(getActivity());
                // Guests are sent to login. Logged-in users with no specific city (id "-1") get a
                // toast and the picker in "myads" mode. Everyone else goes straight to their ads.
                if (settings.isLoggedIn()) {
                    if (settings.getCityId().equalsIgnoreCase("-1")) {
                        Toast.makeText(getActivity(), getString(R.string.please_select_city_first), Toast.LENGTH_SHORT).show();
                        try {
                            String cityStr = settings.getCitiesJson();
                            JSONArray cityArray = new JSONArray(cityStr);
                            showCityDialog(cityArray, false, "myads");
                        } catch (Exception e) {
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), MyAdsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        final AppSettings settings = new AppSettings(getActivity());

        String welcomeStr;
        if (settings.isLoggedIn()) {
            welcomeStr = getString(R.string.dear_user_with_number) + " " + settings.getUserPhone() + " " + getString(R.string.logged_in_app_successfully);
        } else {
            welcomeStr = getString(R.string.still_doesnt_register);
        }
        welcomeText.setText(welcomeStr);

        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.dialog_support);

                ImageView supportIcon = dialog.findViewById(R.id.support_iv);
                // The primary colour is stored without a leading hash. For example "FF5722"
                // becomes "#FF5722" for Color.parseColor, which throws on anything it cannot
                // parse.
                supportIcon.setColorFilter(Color.parseColor("#" + settings.getPrimaryColor()), PorterDuff.Mode.MULTIPLY);

                TextView descTextView = dialog.findViewById(R.id.desc_tv);
                CardView card_accept = dialog.findViewById(R.id.yes);

                descTextView.setText(settings.getSupportDescription());
                card_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                // The optional custom button is hidden when its JSON is missing, has a null or
                // empty "title", or reading it throws. Otherwise it shows the title in the primary
                // colour and acts on "target".
                CardView cv_custom_text = dialog.findViewById(R.id.card_custom);
                JSONObject jsonObject = null;
                try {
                    jsonObject = settings.getSupportCustomButton();
                    if (jsonObject.isNull("title") || jsonObject.get("title").toString().length() <= 0) {
                        cv_custom_text.setVisibility(View.GONE);
                    } else {
                        final String text = jsonObject.get("title").toString();
                        final String tel = jsonObject.get("target").toString();

                        cv_custom_text.setCardBackgroundColor(Color.parseColor("#" + settings.getPrimaryColor()));
                        ((TextView) dialog.findViewById(R.id.text_custom)).setText(text);

                        cv_custom_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An all-digit target such as "02112345678" opens the dialer.
                                // StringUtils.isNumeric rejects any other character, including a
                                // leading "+", so such values go to ACTION_VIEW as a URI instead.
                                // If no app can handle that, the exception is swallowed. An empty
                                // target just closes the dialog.
                                if (tel.length() > 0) {
                                    if (StringUtils.isNumeric(tel)) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + tel));
                                        startActivity(intent);
                                    } else {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tel));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    cv_custom_text.setVisibility(View.GONE);
                }

                // A transparent window background lets the layout's own shape show in place of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        blogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBlog.class);
                startActivity(intent);
            }
        });

        rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), ActivityPage.class);
                myIntent.putExtra("title", getString(R.string.rules_and_regulation));
                // ActivityPage receives a title and a pageId, and this entry and the about-us
                // entry differ only in the page id they pass.
                myIntent.putExtra("pageId", settings.getRulesPageId());
                startActivity(myIntent);
            }
        });

        aboutUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), ActivityPage.class);
                myIntent.putExtra("title", getString(R.string.about_us));
                myIntent.putExtra("pageId", settings.getAboutUsPageId());
                startActivity(myIntent);
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityStr = settings.getCitiesJson();
                try {
                    JSONArray cityArray = new JSONArray(cityStr);
                    // View mode adds the "all cities" row. If the stored cities JSON does not
                    // parse, the tap does nothing.
                    showCityDialog(cityArray, true, "select_city");

                } catch (Exception e) {
                }
            }
        });

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFavorite.class);
                startActivity(intent);
            }
        });

        membershipPlansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlansActivity.class);
                startActivity(intent);
            }
        });

        cityNameText.setText(settings.getCityName());
        cityNameText.setTextColor(Color.parseColor("#" + settings.getPrimaryColor()));

        // Logged-in users see logout, profile and payment history, and see plans only when the
        // plans status is "on". For guests, logout and payment history keep the visibility the
        // layout gives them. Payment history is checked again at the end against the gateway
        // setting.
        if (settings.isLoggedIn()) {
            if (settings.getPlansStatus().equalsIgnoreCase("on"))
                membershipPlansLayout.setVisibility(View.VISIBLE);
            else
                membershipPlansLayout.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            profileView.setVisibility(View.VISIBLE);
            paymentHistoryView.setVisibility(View.VISIBLE);
        } else {
            membershipPlansLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            profileView.setVisibility(View.GONE);
        }

        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        // The label comes from settings rather than resources, and a separator is appended after
        // it.
        changeCityText.setText(settings.getChangeCityLabel() + " : ");

        paymentHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentHistoryActivity.class);
                startActivity(intent);
            }
        });


        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.dialg_log_out);

                dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings are cleared before SplashActivity starts. Finishing the host
                        // activity removes this screen from the back stack, so Back cannot return
                        // to the logged-in view.
                        settings.logout();

                        Intent intent = new Intent(getActivity(), SplashActivity.class);
                        dialog.dismiss();
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });
                dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // The blog entry and its title come from settings. Any status other than "on", compared
        // without regard to case, hides it.
        if (settings.getBlogStatus().equalsIgnoreCase("on")) {
            blogView.setVisibility(View.VISIBLE);
            blogText.setText(settings.getBlogTitle());
        } else
            blogView.setVisibility(View.GONE);


        // Only the exact string "true", in any case, enables the language picker. Any other value
        // hides it.
        if (!settings.getMultiLanguageEnabled().equalsIgnoreCase("true"))
            languageView.setVisibility(View.GONE);
        else {
            languageView.setVisibility(View.VISIBLE);
            languageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If reading the languages throws, the list falls back to a single "fa" entry,
                    // so the dialog never opens empty for that reason.
                    JSONObject langJson = new JSONObject();
                    try {
                        langJson = settings.getLanguages();
                    } catch (Exception e) {
                        // fall back to Persian only
                        try {
                            langJson.put("fa", new JSONObject().put("native_name", "فارسی"));
                        } catch (Exception ez) {}
                    }
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.dialog_language);

                    RecyclerView recyclerView;
                    recyclerView = dialog.findViewById(R.id.recyclerLang);

                    List<String[]> arrayList = new ArrayList<>();
                    // Each language key gives a {code, native name} row. A key with no object or
                    // no "native_name" is skipped on its own, so the other rows still appear. The
                    // rows reuse CityAdapter with mode "settings".
                    Iterator<String> it = langJson.keys();
                    while (it.hasNext()) {
                        try {
                            String key = it.next();
                            arrayList.add(new String[]{key, langJson.getJSONObject(key).get("native_name").toString()});
                        } catch (Exception e) {}
                    }

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(new CityAdapter(getActivity(), arrayList, dialog, "settings"));
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            });
        }


        // Each social icon follows the same rule. A non-empty URL gets a listener that opens it
        // through a chooser and ignores failures, such as no app being able to handle it. An empty
        // URL hides the icon.
        if (settings.getFacebookUrl().length() > 0) {
            facebookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getFacebookUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            facebookIcon.setVisibility(View.GONE);

        if (settings.getLinkedinUrl().length() > 0) {
            linkedinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getLinkedinUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            linkedinIcon.setVisibility(View.GONE);

        if (settings.getYoutubeUrl().length() > 0) {
            youtubeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getYoutubeUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            youtubeIcon.setVisibility(View.GONE);

        if (settings.getAparatUrl().length() > 0) {
            aparatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getAparatUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            aparatIcon.setVisibility(View.GONE);

        if (settings.getWhatsappUrl().length() > 0) {
            whatsappIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getWhatsappUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            whatsappIcon.setVisibility(View.GONE);

        if (settings.getTwitterUrl().length() > 0) {
            twitterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getTwitterUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            twitterIcon.setVisibility(View.GONE);

        if (settings.getTelegramUrl().length() > 0) {
            telegramIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getTelegramUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            telegramIcon.setVisibility(View.GONE);

        if (settings.getInstagramUrl().length() > 0) {
            instagramIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settings.getInstagramUrl()));
                        startActivity(Intent.createChooser(i, getString(R.string.select)));
                    } catch (Exception e) {}
                }
            });
        } else
            instagramIcon.setVisibility(View.GONE);

        // The banner shows only when the advert JSON has a non-empty "img". A missing "img" or
        // "link" key throws and hides the box, the same as an empty image.
        try {
            JSONObject adv = settings.getAdvertise();
            String advImgStr = adv.get("img").toString();
            final String advLinkStr = adv.get("link").toString();
            if (advImgStr.length() > 0) {
                advertiseBox.setVisibility(View.VISIBLE);

                // The image is sized to the full screen width at a 3:1 ratio. For example, on a
                // screen 1080 px wide Glide loads it at 1080 by 360.
                double width = getResources().getDisplayMetrics().widthPixels;
                RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(advImgStr);
                requestBuilder.apply(new RequestOptions().override((int) width, (int) (width / 3)));
                requestBuilder.into(advImage);

                if (advLinkStr.length() > 7) {
                    advImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // links that are not web addresses are opened inside this app
                            if (!advLinkStr.startsWith("http")) {
                                // Fixing the package means only this app's own activities can
                                // resolve the intent.
                                intent.setPackage("ir.turboclub.app.android");
                            }
                            intent.setData(Uri.parse(advLinkStr));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                advertiseBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            advertiseBox.setVisibility(View.GONE);
        }

        // Any failure while building custom links is ignored, and the rest of the screen stays as
        // set up.
        try {
            loadCustomLinks();
        } catch (Exception e) {}

        // This runs after the login branch, so a gateway of "none" hides payment history even for
        // logged-in users.
        if (settings.getPaymentGateway().equalsIgnoreCase("none"))
            paymentHistoryView.setVisibility(View.GONE);
    }

    /**
     * The locale is chosen from a string resource, not the device. "en" gives English with
     * left-to-right layout, and any other value gives "fa", which is right-to-left. It must run
     * before inflate so the layout picks up the direction.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getResources().getString(R.string.DEFULT_LANG).equalsIgnoreCase("en")) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(Locale.ENGLISH);
            config.setLocale(Locale.ENGLISH);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale("fa"));
            config.setLocale(new Locale("fa"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view itself. Each lookup binds a field that onActivityCreated later configures.
        View view = inflater.inflate(R.layout.setting_profile, container, false);
        myAdsView = view.findViewById(R.id.myAds);
        welcomeText = view.findViewById(R.id.text_welcome);
        supportView = view.findViewById(R.id.support_ll);
        rulesView = view.findViewById(R.id.rules_ll);
        favoriteView = view.findViewById(R.id.favorite_ll);
        aboutUsView = view.findViewById(R.id.about_us_ll);
        cityView = view.findViewById(R.id.city_ll);
        cityNameText = view.findViewById(R.id.city_name);
        logoutView = view.findViewById(R.id.logout_ll);
        loginView = view.findViewById(R.id.loginLL);
        blogView = view.findViewById(R.id.blog_ll);
        blogText = view.findViewById(R.id.blog_text);
        profileView = view.findViewById(R.id.profile_ll);
        changeCityText = view.findViewById(R.id.change_city_btn_tv);
        paymentHistoryView = view.findViewById(R.id.payment_history_ll);
        telegramIcon = view.findViewById(R.id.telegram_iv);
        whatsappIcon = view.findViewById(R.id.whats_iv);
        instagramIcon = view.findViewById(R.id.insta_iv);
        facebookIcon = view.findViewById(R.id.facebook_iv);
        youtubeIcon = view.findViewById(R.id.youtube_iv);
        linkedinIcon = view.findViewById(R.id.linkedin_iv);
        twitterIcon = view.findViewById(R.id.twitter_iv);
        aparatIcon = view.findViewById(R.id.aparat_iv);
        languageView = view.findViewById(R.id.globeLL);
        membershipPlansLayout = view.findViewById(R.id.membership_plans_ll);
        customLinksRecycler = view.findViewById(R.id.recycler_custom_links);
        advertiseBox = view.findViewById(R.id.advertiseBoxLL);
        advImage = view.findViewById(R.id.advIv);

        return view;
    }
}
