package com.calviria.connectmobile.connectmobile.bean;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Static helpers only. In a format, '#' stands for one typed character and any other character is
 * a literal that the mask inserts.
 */
public abstract class MaskEditUtil {

        /** Máscara CNPJ */
        public static final String FORMAT_CNPJ = "##.###.###/####-##";
        /** Máscara CPF */
        public static final String FORMAT_CPF = "###.###.###-##";
        /** Máscara CEP */
        public static final String FORMAT_CEP = "#####-###";
        /** Máscara de telefone */
        public static final String FORMAT_FONE = "(##)####-#####";
        /** Máscara de Data */
        public static final String FORMAT_DATE = "##/##/####";
        /** Máscara de Hora */
        public static final String FORMAT_HOUR = "##:##";

        /**
         * Método que cria uma máscara em um EditText;
         * @param mask - A máscara
         * @param ediTxt - Campo de texto
         * @return Máscara genérica
         */
        public static TextWatcher mask(final EditText ediTxt, final String mask){

            // The isUpdating and old state belongs to one field, so give each EditText its own
            // watcher.
            return new TextWatcher() {
                boolean isUpdating;
                //guarda as informações da variavel s
                String old = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = MaskEditUtil.unmask(s.toString());

                    String mascara = "";
                    //se esta atualizando, guarda a string atual         é permite a atualização, e termina o metodo
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }

                    int i = 0;
                    //toCharArray retorna um array de chars da string corrente
                    //ex bd1234
                    for (char m : mask.toCharArray()) {
                        //se m não é caracter especial
                        //e a string inicial é maior que a antiga, quer dizer que não deu um backspace
                        if (m != '#' && str.length() > old.length()) {
                            //add o caracter especial na string ex: bd1234(add '/')
                            mascara += m;
                            continue;
                        }
                        // The loop stops at the first '#' past the end of the input. Input longer
                        // than the mask's '#' count is dropped.
                        try {
                            //vai adicionando um por um ex bd(add'/')1234
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }

                    //marca a atualização feita pela própria máscara
                    isUpdating = true;
                    ediTxt.setText(mascara);//seta a mascara na caixa de edição
                    ediTxt.setSelection(mascara.length());//configura o ponteiro de texto depois do ultimo daracter
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void afterTextChanged(Editable editable) { }
            };
        }

        /**
         * Retira a máscara de uma String;
         * @param s - O texto com máscara
         * @return O texto sem os caracteres da máscara
         */
        public static String unmask(String s) {
            // Removes only . - / ( ) : and spaces, leaving letters and digits. Under FORMAT_FONE,
            // "(11)2345-6789" becomes "1123456789".
            return s.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll("[ ]", "").replaceAll("[:]", "")
                    .replaceAll("[)]", "");
        }

}
