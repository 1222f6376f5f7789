package cyledor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    static String nomeDaMaquina;

    public static void main(String[] args) {
        File arquivo = new File("/etc/hosts");
        File fonte = new File("recursos/hosts");
        System.out.println("Adquirindo o nome deste computador...");
        try {
            InetAddress.getByName("127.0.0.1");
            nomeDaMaquina = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        confirmacao();
//        Se o arquivo hosts existe, se pode ser lido(alterado).
        if (arquivo.exists()) {
            // This checks writability, not readability, despite the message below.
            if (arquivo.canWrite()) {
                try {
                    ArrayList<String> linhas = new ArrayList<String>();
                    // Content comes from the template file, not from the current /etc/hosts, so
                    // any local entries are lost.
                    FileReader reader = new FileReader(fonte);
                    BufferedReader br = new BufferedReader(reader);
                    String tmp = "";
                    while ((tmp = br.readLine()) != null) {
                        linhas.add(tmp);
                    }
                    // Substitui a segunda linha pela entrada com o nome desta máquina
                    linhas.remove(1);
                    // The template's second line is replaced in place, so recursos/hosts must have
                    // at least two lines; with fewer, remove(1) throws IndexOutOfBoundsException,
                    // which the IOException handler does not catch.
                    linhas.add(1, "127.0.1.1    " + nomeDaMaquina);
                    // Finalizou seção de leitura.

                    // Apaga o arquivo atual
                    arquivo.delete();
                    // Escrever no arquivo hosts
                    arquivo = new File("/etc/hosts");
                    // Append mode is harmless only because the old file was deleted first; if the
                    // delete fails, the template lines are added after the existing content.
                    FileWriter writer = new FileWriter(arquivo, true);
                    PrintWriter saida = new PrintWriter(writer, true);
                    for (int i = 0; i < linhas.size(); i++) {
                        saida.println(linhas.get(i));
                    }

                    System.out.println("Alterações efetuadas com sucesso!");
                } catch (IOException ex) {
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
     * Repeats until the answer is "s" in any case; each "n" or other reply recurses once more.
     */
    public static void confirmacao() {
        Scanner scanner = new Scanner(System.in);
        System.out.println("Este computador foi identificado como: " + nomeDaMaquina + ". Está certo? (s/n)");
        String tmp = scanner.nextLine();
        if (!tmp.equalsIgnoreCase("s")) {
            if (tmp.equalsIgnoreCase("n")) {
                System.out.println("Informe o nome deste computador: ");
                nomeDaMaquina = scanner.nextLine();
                confirmacao();
            } else {
                confirmacao();
            }
        }
    }
}
