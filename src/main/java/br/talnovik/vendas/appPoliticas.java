/*
 * Fragment that shows the privacy policy from the politica string resource inside the shared text
 * layout.
 */
package br.talnovik.vendas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Política de privacidade, no layout de texto da ajuda.
 */
public class appPoliticas extends Fragment {

    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    public appPoliticas() {
        // Required empty public constructor
    }

    public appPoliticas newInstance(String text) {
        appPoliticas f = new appPoliticas();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View vi = inflater.inflate(R.layout.text, container, false);
        TextView texto = (TextView) vi.findViewById(R.id.text);
        texto.setText(R.string.politica);
        return vi;
    }
}
