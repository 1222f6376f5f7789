package cyledor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    static String nomeDaMaquina;
    static Scanner scanner = new Scanner(System.in);

    public static void main(String[] args) {
        File arquivo = new File("/etc/hosts");
        File fonte = new File("recursos/hosts");
        System.out.println("Adquirindo o nome deste computador...");
        try {
            InetAddress.getByName("127.0.0.1");
            nomeDaMaquina = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException ex) {
            // On lookup failure the error is logged and the user types the name instead.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("Informe o nome deste computador: ");
            nomeDaMaquina = scanner.nextLine();
        }
        // The name is settled before any file is touched, so the write below always uses the
        // confirmed value.
        confirmacao();
//        Se o arquivo hosts existe, se pode ser lido(alterado).
        if (arquivo.exists()) {
            if (arquivo.canWrite()) {
                try {
                    ArrayList<String> linhas = new ArrayList<String>();
                    FileReader reader = new FileReader(fonte);
                    BufferedReader br = new BufferedReader(reader);
                    String linha = "";
                    while ((linha = br.readLine()) != null) {
                        linhas.add(linha);
                    }
                    br.close();
                    // Substitui a segunda linha pela entrada com o nome desta máquina
                    linhas.remove(1);
                    linhas.add(1, "127.0.1.1    " + nomeDaMaquina);
                    // Finalizou seção de leitura.

                    // Escrever no arquivo hosts
                    // (numa cópia ao lado dele, que só o substitui depois de escrita por inteiro)
                    File novo = new File("/etc/hosts.novo");
                    FileWriter writer = new FileWriter(novo);
                    PrintWriter saida = new PrintWriter(writer, true);
                    for (int i = 0; i < linhas.size(); i++) {
                        saida.println(linhas.get(i));
                    }
                    saida.close();
                    // PrintWriter does not throw on write errors, so checkError is the only sign
                    // of a failed write. Throwing here skips the move and leaves /etc/hosts
                    // unchanged.
                    if (saida.checkError()) {
                        throw new IOException("falha ao escrever em " + novo);
                    }
                    // Substitui o arquivo atual pela cópia
                    Files.move(novo.toPath(), arquivo.toPath(), StandardCopyOption.REPLACE_EXISTING);

                    System.out.println("Alterações efetuadas com sucesso!");
                } catch (IOException ex) {
                    // Read, write and move failures all end up here.
                    System.out.println("Ocorreu o seguinte erro ao tentar escrever em \"/etc/hosts\":\n" + ex.getMessage());
                }
            } else {
                System.out.println("Arquivo hosts encontrado, porem não foi possível o ler!");
            }
        } else {
            System.out.println("O arquivo hosts não foi encontrado.");
        }
    }

    /**
     * Loops by recursion until the answer is "s" in any case. An answer of "n" takes a new name
     * before asking again, and any other answer just asks again.
     */
    public static void confirmacao() {
        System.out.println("Este computador foi identificado como: " + nomeDaMaquina + ". Está certo? (s/n)");
        String resposta = scanner.nextLine();
        if (!resposta.equalsIgnoreCase("s")) {
            if (resposta.equalsIgnoreCase("n")) {
                System.out.println("Informe o nome deste computador: ");
                nomeDaMaquina = scanner.nextLine();
                confirmacao();
            } else {
                confirmacao();
            }
        }
    }
}
