/*
 * Stand-in for the two servers the app talks to and that cannot be had here, on the JDK alone:
 * - the device registration service (AuthWebMobile): it refuses every request, always;
 * - the company's data server (Sync.GetDados / Sync.PutDados at the URL kept in registro.url):
 *   it serves the records of a plain data file (dados.txt beside this folder) and keeps what the
 *   app sends it, for as long as it runs. A request is read as XML, and one that is not
 *   well-formed is refused with an empty reply.
 * By itself: java stubs/servidor/standin/Servidor.java [port, 8080] [data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Servidor {

    public static final String REGISTRO = "/WebMobile/services/recepcao.jsp";
    public static final String DADOS = "/WebMobile/services/dados.jsp";
    static final int PAGINA = 20;
    /** The fields of a client that the app sends, in the column order of cadcli after icodcli. */
    static final String[] CAMPOS_CLIENTE = {"cnome", "cnomefan", "ccpfcnpj", "crgins", "cfone1res", "cfone2res",
            "cenderecores", "cnumerores", "ccompleres", "cbairrores", "ccepres", "ccidaderes", "cestadores"};

    private final HttpServer http;
    /** Lines of the data file by their name: usuario, vendedor, cadperemp, cadcli, cadpro, ... */
    private final Map<String, List<String[]>> tabelas = new LinkedHashMap<>();
    /** The processes received, by receipt: their process number and what came in. */
    private final Map<String, Processo> processos = new LinkedHashMap<>();

    public static class Processo {
        public final int numero;
        public final Map<String, String> cabecalho;
        public final List<Map<String, String>> itens;

        Processo(int numero, Map<String, String> cabecalho, List<Map<String, String>> itens) {
            this.numero = numero;
            this.cabecalho = cabecalho;
            this.itens = itens;
        }
    }

    public Servidor(int porta, Path dados) throws IOException {
        for (String linha : Files.readAllLines(dados, StandardCharsets.UTF_8)) {
            int p = linha.indexOf(':');
            if (linha.startsWith("#") || p < 0) continue;
            String corpo = linha.substring(p + 1);
            String[] campos = corpo.endsWith("||") ? corpo.substring(0, corpo.length() - 2).split("\\|\\|", -1) : corpo.split("\\|\\|", -1);
            tabelas.computeIfAbsent(linha.substring(0, p), k -> new ArrayList<>()).add(campos);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext(REGISTRO, this::recusa);
        http.createContext("/", this::atende);
        http.start();
    }

    public int porta() {
        return http.getAddress().getPort();
    }

    public String url(String caminho) {
        return "http://127.0.0.1:" + porta() + caminho;
    }

    public void para() {
        http.stop(0);
    }

    public synchronized Map<String, Processo> processos() {
        return new LinkedHashMap<>(processos);
    }

    /** The registration service: no device is ever registered here. */
    private void recusa(HttpExchange troca) throws IOException {
        troca.getRequestBody().readAllBytes();
        troca.sendResponseHeaders(403, -1);
        troca.close();
    }

    private void atende(HttpExchange troca) throws IOException {
        String pedido = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] resposta = responde(pedido).getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(200, resposta.length == 0 ? -1 : resposta.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(resposta);
        }
    }

    synchronized String responde(String texto) {
        Element pedido;
        try {
            pedido = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(texto))).getDocumentElement();
        } catch (Exception e) {
            return ""; // not well-formed XML: refused
        }
        String processo = tag(pedido, "processo");
        String codemp = tag(pedido, "codemp");
        String[] usuario = tabelas.get("usuario").get(0);
        if (!usuario[0].equals(tag(pedido, "codusu"))) return "";
        if ("cadperemp".equals(processo)) return empresas(usuario);
        if (!usuario[2].equals(tag(pedido, "passwd"))) return "";
        Element conteudo = elemento(pedido, "content");
        switch (String.valueOf(processo)) {
            case "cadcli":
            case "cadpro":
            case "cadcond":
            case "cadtipnf":
                return registros(processo, codemp, tag(pedido, "ultid"));
            case "cadcli_put":
                return recebeCliente(codemp, elemento(conteudo, "cadcli"));
            case "proc_put":
                return recebeProcesso(elemento(conteudo, "proc"));
            case "proc_get":
                Processo p = processos.get(tag(elemento(conteudo, "proc"), "id"));
                return "resp:" + (p == null ? 0 : p.numero) + "||\n";
            default:
                return "";
        }
    }

    /** Each company with, after its 15 columns: duration, a field the app skips, password and seller. */
    private String empresas(String[] usuario) {
        String[] vendedor = tabelas.get("vendedor").get(0);
        StringBuilder sb = new StringBuilder();
        for (String[] empresa : tabelas.get("cadperemp")) {
            sb.append("reg:").append(String.join("||", empresa)).append("||").append(usuario[3]).append("||-||")
                    .append(usuario[2]).append("||").append(String.join("||", vendedor)).append("||\n");
        }
        return sb.toString();
    }

    /** Without ultid the company's count; with it the next page after that code, in code order. */
    private String registros(String tabela, String codemp, String ultid) {
        List<String[]> daEmpresa = new ArrayList<>();
        for (String[] r : tabelas.getOrDefault(tabela, new ArrayList<>())) {
            if (r[0].equals(codemp) || "-1".equals(r[0])) daEmpresa.add(r);
        }
        if (ultid == null) return "qtd:" + daEmpresa.size() + "||\n";
        daEmpresa.sort((a, b) -> Integer.compare(Integer.parseInt(a[1]), Integer.parseInt(b[1])));
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String[] r : daEmpresa) {
            if (Integer.parseInt(r[1]) > Integer.parseInt(ultid) && n++ < PAGINA) {
                sb.append("reg:").append(String.join("||", r)).append("||\n");
            }
        }
        return sb.toString();
    }

    private String recebeCliente(String codemp, Element cliente) {
        if (cliente == null) return "";
        List<String> campos = new ArrayList<>(Arrays.asList(codemp, String.valueOf(proximo("cadcli"))));
        for (String c : CAMPOS_CLIENTE) campos.add(tag(cliente, c) == null ? "" : tag(cliente, c));
        campos.add("");
        tabelas.computeIfAbsent("cadcli", k -> new ArrayList<>()).add(campos.toArray(new String[0]));
        return "resp:ok||\n";
    }

    private String recebeProcesso(Element proc) {
        if (proc == null) return "";
        List<Map<String, String>> itens = new ArrayList<>();
        NodeList det = proc.getElementsByTagName("det");
        for (int i = 0; i < det.getLength(); i++) itens.add(campos((Element) det.item(i)));
        String recibo = UUID.randomUUID().toString().replace("-", "");
        processos.put(recibo, new Processo(processos.size() + 1, campos(proc), itens));
        return "resp:" + recibo + "||\n";
    }

    private int proximo(String tabela) {
        int maior = 0;
        for (String[] r : tabelas.getOrDefault(tabela, new ArrayList<>())) maior = Math.max(maior, Integer.parseInt(r[1]));
        return maior + 1;
    }

    /** The texts of the element's own child elements but det, by name. */
    private static Map<String, String> campos(Element pai) {
        Map<String, String> campos = new LinkedHashMap<>();
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !"det".equals(n.getNodeName())) campos.put(n.getNodeName(), n.getTextContent().trim());
        }
        return campos;
    }

    private static Element elemento(Element pai, String nome) {
        if (pai == null || pai.getElementsByTagName(nome).getLength() == 0) return null;
        return (Element) pai.getElementsByTagName(nome).item(0);
    }

    private static String tag(Element pai, String nome) {
        Element e = elemento(pai, nome);
        return e == null ? null : e.getTextContent().trim();
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dados = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/servidor/dados.txt");
        Servidor servidor = new Servidor(porta, dados);
        System.out.println("Registro (recusa sempre): " + servidor.url(REGISTRO));
        System.out.println("Servidor de dados: " + servidor.url(DADOS));
    }
}
