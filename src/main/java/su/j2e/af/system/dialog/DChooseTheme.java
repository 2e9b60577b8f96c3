/*
 * Theme picker that shows one coloured swatch per theme supplied by the hosting activity.
 * ThemeAdapter reads each theme's colorPrimary. It marks as checked the theme whose colour equals
 * the colorPrimary of the theme currently applied. Tapping a swatch dismisses the dialog and
 * passes the chosen Theme to Host.onThemeChosen. The activity must implement Host, because
 * getThemes() and onThemeChosen() are both reached by casting it.
 */
package su.j2e.af.system.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import su.j2e.af.R;

public class DChooseTheme extends AppCompatDialogFragment {

    /**
     * getThemes() is called each time the dialog view is built, so the array's order defines
     * swatch positions.
     */
    public interface Host {
        Theme[] getThemes();

        void onThemeChosen(Theme theme);

        class Theme {
            @StyleRes public final int resId;
            public final String name;

            public Theme(@StyleRes int resId, String name) {
                this.resId = resId;
                this.name = name;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.af_theme)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(inflateDialogView())
                .create();
    }

    private View inflateDialogView() {
        // Null parent because the AlertDialog supplies the container through setView.
        final View v = getActivity().getLayoutInflater()
                .inflate(R.layout.d_choose_theme, null, false);
        ((RecyclerView)v.findViewById(R.id.d_choose_theme_rv))
                .setAdapter(new ThemeAdapter(((Host)getActivity()).getThemes()));
        return v;
    }

    private void onThemeClick(Host.Theme theme) {
        // The dialog is dismissed before the host is told, so the host's handling happens with the
        // dialog already closing.
        getDialog().dismiss();
        ((Host)getContext()).onThemeChosen(theme);
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeVh> {
        private Host.Theme[] mThemes;
        private int[] mPrimaryColors;
        /**
         * Stays -1 when no theme's colour matches the current one, which leaves every checkmark
         * hidden.
         */
        private int mCurrentThemePosition = -1;

        public ThemeAdapter(Host.Theme[] themes) {
            mThemes = themes;
            TypedValue valueColorPrimary = new TypedValue();
            // resolveRefs is true so data holds the final colour value rather than a reference.
            getContext().getTheme()
                    .resolveAttribute(R.attr.colorPrimary, valueColorPrimary, true);
            final int  currentThemePrimaryColor = valueColorPrimary.data;

            mPrimaryColors = new int[mThemes.length];
            for (int i = 0 ; i < mPrimaryColors.length; i++) {
                TypedArray a = getContext().obtainStyledAttributes(mThemes[i].resId,
                        new int[] { R.attr.colorPrimary });
                // A theme without colorPrimary yields 0.
                mPrimaryColors[i] = a.getColor(0, 0);
                a.recycle();
                // Themes are matched by colour, not resource id, so the last match wins: with
                // colours A, B, A and current A, position 2 is checked.
                if (mPrimaryColors[i] == currentThemePrimaryColor) {
                    mCurrentThemePosition = i;
                }
            }
        }

        @Override
        public ThemeVh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeVh(parent);
        }

        @Override
        public void onBindViewHolder(ThemeVh holder, int position) {
            holder.bind(mCurrentThemePosition == position, mPrimaryColors[position]);
        }

        @Override
        public int getItemCount() {
            return mThemes.length;
        }

        private void onItemClick(int pos) {
            DChooseTheme.this.onThemeClick(mThemes[pos]);
        }

        protected class ThemeVh extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final View mColor;
            private final View mChecked;

            public ThemeVh(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.d_choose_theme_item, parent, false));
                mColor = itemView.findViewById(R.id.d_choose_theme_color);
                // Only the swatch, not the whole row, reacts to taps.
                mColor.setOnClickListener(this);
                mChecked = itemView.findViewById(R.id.d_choose_theme_checked);
            }

            private void bind(boolean isChecked, int primaryColor) {
                // INVISIBLE keeps the checkmark's space so every row has the same layout.
                mChecked.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                mColor.setBackgroundColor(primaryColor);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION occurs while the holder is being removed or before layout settles;
                // such taps are ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClick(getAdapterPosition());
                }
            }
        }
    }
}
