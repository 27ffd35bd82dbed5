/*
 * Lists files and folders under Documents/Vendas so the user can pick one, returning its path to
 * the caller through setResult with the "cod" extra as the result code. loadPath fills the list,
 * sorted newest first, and records the parent folder. Tapping a folder loads it and sets pasta;
 * tapping a file returns its path. Back and the toolbar arrow go up one level when pasta is set,
 * and otherwise return an empty path. ExplorerAdapter draws each row and can delete a file after
 * confirmation, then reloads its folder; ads load in onCreate, and a loaded interstitial is shown
 * in onDestroy.
 */
package br.talnovik.vendas.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class appBackupExplorer extends AppCompatActivity {

    private ListView lvExplorer;
    private String prevDir;
    private String[] chhosefileType = { ".pdf", ".db" };
    /**
     * Result code passed to setResult; it is 100 when the starting intent has no "cod" extra.
     */
    int cod;
    /**
     * Set after entering a folder from the list. Going back loads prevDir and clears it, so after
     * two folders deep one back press goes up one level and the next returns an empty path.
     */
    boolean pasta=false;
    private Toolbar toolbar;
    private InterstitialAd mInterstitial;
    private final String TAG = "AdMob";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_explorer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Gerenciador de Arquivos");

        lvExplorer = (ListView) findViewById(R.id.explorer_listview);

        Intent intent = getIntent();
        if(intent != null)
            cod = intent.getIntExtra("cod", 100);

        // The list starts in Documents/Vendas on shared storage.
        File path = new File(String.valueOf(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas")));

        loadPath(String.valueOf(path));
        lvExplorer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> listView, View view, int position,
                                    long id) {
                // The adapter's item at the tapped position is the File shown in that row.
                File clickedFile = (File) ((ExplorerAdapter)listView.getAdapter()).getItem(position);
                if(clickedFile.isDirectory()){
                    onDirectorySelected(clickedFile.getPath());
                    pasta = true;
                }
                else{
                    onFileSelected(clickedFile.getPath());
                }
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner stays hidden until a load succeeds, so a failed load leaves no empty ad
        // space.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is kept in a field when it loads and set to null on failure; onDestroy
        // checks for null before showing it.
        InterstitialAd.load(this, getResources().getString(R.string.ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitial = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitial = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mInterstitial != null) {
            mInterstitial.show(appBackupExplorer.this);
        } else {
            Log.d("TAG", "O anúncio intersticial ainda não estava pronto.");
        }
        super.onDestroy();
    }
    private void onDirectorySelected(String dir){
        loadPath(dir);
    }
    /**
     * Returns the chosen path in the intent that started this activity, with cod as the result
     * code, then closes.
     */
    private void onFileSelected(String filePath){
        Intent intent = getIntent();
        intent.putExtra("path", filePath);
        setResult(cod, intent);
        finish();
    }

    /**
     * Clears the old rows, shows the path as the subtitle, records its parent as prevDir and lists
     * only readable entries.
     */
    private void loadPath(String path){
        lvExplorer.removeAllViewsInLayout();
        getSupportActionBar().setSubtitle(path);
        File[] files;
        File parent = new File(path);
        prevDir = parent.getParent();
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File tmp) {
                return tmp.canRead();
            }
        };
        files = parent.listFiles(fileFilter);
        // pasta inexistente ou ilegível
        if (files == null) {
            files = new File[0];
        }
        // Orders by last-modified time, newest first: a file modified at 2000 ms comes before one
        // at 1000 ms, and equal times keep their listed order because Arrays.sort on objects is
        // stable.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File lhs, File rhs) {
                if (lhs.lastModified() > rhs.lastModified())
                    return -1;
                if (lhs.lastModified() < rhs.lastModified())
                    return 1;
                return 0;
            }
        });
        ExplorerAdapter explorerAdapter = new ExplorerAdapter(this, files);
        lvExplorer.setAdapter(explorerAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as onBackPressed: go up one level if a folder was entered, otherwise
                // return with an empty "path" extra.
                if(pasta == true) {
                    loadPath(prevDir);
                    pasta = false;
                }else{
                    Intent intent = getIntent();
                    intent.putExtra("path", "");
                    setResult(cod, intent);
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onBackPressed(){
        if(pasta == true) {
            loadPath(prevDir);
            pasta = false;
        }else{
            Intent intent = getIntent();
            intent.putExtra("path", "");
            setResult(cod, intent);
            finish();
        }
    }
    /***************EXPLORER ADTAPTER******************/
    public class ExplorerAdapter extends BaseAdapter{

        private File []files;
        private Context context;

        public ExplorerAdapter(Context context, File[] files){
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int posicao, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if(view == null){
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.a_explorer_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tvItemName = (TextView) view.findViewById(R.id.list_item_textview);
                holder.ivItemIcon = (ImageView) view.findViewById(R.id.list_item_icon_imageview);
                holder.ivItemDel = (ImageView) view.findViewById(R.id.excluir);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            // The delete icon shows only for files, so folders cannot be deleted from the list.
            // Visibility is set on every bind because a recycled view keeps the previous row's
            // state.
            File file = files[posicao];
            if(file.isDirectory()){
                holder.ivItemDel.setVisibility(View.GONE);
            }else {
                holder.ivItemDel.setVisibility(View.VISIBLE);
            }
            holder.tvItemName.setText(file.getName());
            holder.ivItemDel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.txtExcluir))
                            .setMessage(getString(R.string.txtExcluirmsg));
                    alerta.setPositiveButton(getString(R.string.txtSim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // posicao is captured when the row is bound, so the entry deleted is
                            // the one shown when the icon was tapped. The folder is then reloaded
                            // with a new adapter, and the success message appears only if the file
                            // is gone.
                            File pro = files[posicao];
                            File file = new File(pro.getPath());
                            file.delete();
                            loadPath(pro.getParent());
                            if (!file.exists()) {
                                Toast.makeText(appBackupExplorer.this, getString(R.string.txtExcluirsucess), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    alerta.setNegativeButton(getString(R.string.txtNao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    alerta.show();
                }
            });
            // Folders and files get different icons, chosen on every bind for the same reason as
            // the delete icon's visibility.
            holder.ivItemIcon.setImageResource(file.isDirectory() ? R.drawable.ic_dir : R.drawable.ic_file);
            return view;
        }

        private class ViewHolder{
            private TextView tvItemName;
            private ImageView ivItemIcon;
            private ImageView ivItemDel;
        }
    }
}
