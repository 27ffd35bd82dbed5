/*
 * Screen that edits the description of one category chosen by the caller. onCreate reads the
 * month, year and category id from the launching intent, loads the row through
 * RepositorioCategoria and fills the field. Saving, from the keyboard's Done action or the save
 * menu item, writes the row back and returns to the caller with result code 100 plus the month,
 * year and table mode. The home button and back only finish the screen, without saving or setting
 * a result.
 */
package br.talnovik.vendas.editar;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.tabela.TabelaCategoria;

import java.util.Date;

public class appEditarCategoria extends AppCompatActivity {

    /**
     * Kept only to be handed back to the caller on return.
     */
    public int mesAtual;
    public int anoAtual;

    /**
     * Row being edited; 0 when the intent carries no id.
     */
    public long id;
    private Toolbar toolbar;
    RepositorioCategoria repositorio;
    EditText txtDescricao;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_categoria);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_editarca);

        Date currentTime = new Date(); // Pega a data atual
        Intent it_pesqMes = getIntent(); // Parametros recebidos pela tela
        if (it_pesqMes != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it_pesqMes.getIntExtra("paramMes", currentTime.getMonth() + 1);
            anoAtual = it_pesqMes.getIntExtra("paramAno", currentTime.getYear() + 1900);
            id       = it_pesqMes.getLongExtra("id", 0);
        }

        repositorio = new RepositorioCategoria(this);
        txtDescricao = (EditText)findViewById(R.id.descricao);
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Ao concluir a digitacao, grava os dados
                    gravarDados();
                    handled = true;
                }
                return handled;
            }
        });

        // Must come after the field is looked up, since it writes into it.
        editarDados();

    }

    public void startMenuVoltar () {  // Para voltar, tem que passar os valores do mes e ano para visualizar a tela
        String nome_categoria = txtDescricao.getText().toString();
        // The launching intent is reused as the result, so the caller's own extras, such as id, go
        // back along with the ones added here.
        Intent it = getIntent();
        it.putExtra("categoria_nome", nome_categoria);
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("paramTab", 3); // MODO TABELA DE CATEGORIAS
        it.putExtra("ondeVeio", 0);
        setResult(100,it);
        finish();
    }

    /**
     * Metodo para sobrecarregar a tela da categoria com os dados presentes na tabela
     */
    public void editarDados(){

        TabelaCategoria lancamentoEdit = repositorio.editarCategoria(id); // Obtem a categoria por id

        txtDescricao.setText(lancamentoEdit.descricao);
    }

    public void gravarDados() {

        String txtDescricaoString = txtDescricao.getText().toString();

        // Only id and descricao are set, so the object's other fields keep their defaults.
        TabelaCategoria categoria = new TabelaCategoria();
        categoria.id = id;
        categoria.descricao = txtDescricaoString;

        // Any result of 0 or more counts as success and shows the toast; the screen returns to the
        // caller either way.
        if (repositorio.atualizar(categoria) > -1) {
            Toast.makeText(this, R.string.txtCategoriaSucesso, Toast.LENGTH_SHORT).show();
        }
        startMenuVoltar(); // Inicia a opcao Voltar.
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The save item from the shared menu layout is made visible for this screen.
        menu.findItem(R.id.menu_gravar).setVisible(true);
        return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
            break;
            case R.id.menu_gravar:
            	gravarDados();
            break;
        }
        // Returns true for every item, including the ones not handled above.
        return true;
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }


}
