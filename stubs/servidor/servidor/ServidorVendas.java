/*
 * Stand-in for the vendor's server, which can't be had here: a small HTTP server on this machine.
 * It answers the app's info path with the JSON file it is given, and the donor-code login path
 * with "false" for every code (it accepts none). Run: java stubs/servidor/servidor/ServidorVendas.java PORTA ARQUIVO.json
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorVendas {

    private final HttpServer servidor;

    /** Porta 0 escolhe uma porta livre. */
    public ServidorVendas(int porta, Path info) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/android/vendas/info.json", troca -> responder(troca, Files.readAllBytes(info)));
        servidor.createContext("/android/doacao/login.inc.php", troca -> {
            troca.getRequestBody().readAllBytes();
            responder(troca, "false".getBytes());
        });
    }

    private static void responder(HttpExchange troca, byte[] corpo) throws IOException {
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    public String endereco() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public ServidorVendas iniciar() {
        servidor.start();
        return this;
    }

    public void parar() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorVendas s = new ServidorVendas(Integer.parseInt(args[0]), Paths.get(args[1])).iniciar();
        System.out.println("Servidor em " + s.endereco() + " (Ctrl+C para parar)");
    }
}
