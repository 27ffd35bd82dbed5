package br.talnovik.vendas.interfaces;

import android.view.Menu;
import android.view.View;

/**
 * Interface de navegação para manipular os eventos ao navegar no menu da aplicação
 */
public interface NavigationListener {

    /**
     * Ação ao selecionar o menu
     * @param menuGroupId Id do grupo do menu que foi selecionado
     * @param menuItemId Id do item do menu que foi selecionado
     */
    void onItemClickNavigation(int menuGroupId, int menuItemId);

    /**
     * Ação ao preparar o menu
     */
    void onPrepareOptionsMenuNavigation(Menu menu, int index, boolean expand);

    /**
     * Ação ao clicar no rodapé do menu
     * @param view View clicada
     */
    void onClickFooterItemNavigation(View view);

    /**
     * Ação ao clicar na foto do usuário
     */
    void onClickUserPhotoNavigation(View view);
}
