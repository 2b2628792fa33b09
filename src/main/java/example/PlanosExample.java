/*
 * Builds a user from the arguments, with the managing establishment equal to its own, and runs the
 * shared provider's three searches filtered only by the optional name. It then walks each plan's
 * areas, risks and measures to print them.
 */
package example;

import db.entidades.Area;
import db.entidades.EstadoMedida;
import db.entidades.Medida;
import db.entidades.PlanoActuacao;
import db.entidades.Risco;
import db.entidades.Utilizador;
import db.providers.PlanosDataProvider;

import java.util.List;

/**
 * Arguments: user type, establishment id, and optionally a technician name. Lists the active,
 * follow-up and concluded plans that this user sees, then the measure states.
 */
public class PlanosExample {

	public static void main(String[] args) throws Exception {
		Utilizador u = new Utilizador();
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException, and a non-numeric
		// argument throws NumberFormatException, before the provider is fetched.
		u.setTipo(Integer.valueOf(args[0]));
		u.setEstabelecimento_id(Integer.valueOf(args[1]));
		// The searches read this value too, so the same type can see other establishments if it
		// differs from the user's own.
		u.setEstabelecimento_gestor(u.getEstabelecimento_id());
		String nome = args.length > 2 ? args[2] : null;

		PlanosDataProvider provider = PlanosDataProvider.getInstance();
		print("Activos", provider.searchPlanosActivos(u, nome, null, null));
		print("Seguimento", provider.searchPlanosSeguimento(u, nome, null, null));
		print("Concluidos", provider.searchPlanosConcluidos(u, nome, null, null));

		System.out.println("Estados:");
		for(EstadoMedida e : provider.getEstadoMedidas()) {
			System.out.println("  " + e.getId() + " " + e.getDescricao());
		}
	}

	private static void print(String title, List<PlanoActuacao> planos) {
		System.out.println(title + ": " + planos.size());
		for(PlanoActuacao p : planos) {
			System.out.println("  plano " + p.getId() + " fase " + p.getFase() + " " + p.getNome_estabelecimento()
					+ " " + p.getData_visita() + " " + p.getTecnico_hs_nome() + ", riscos: " + p.getTotal_riscos());
			// The nested loops iterate and call size() with no null checks, so every plan returned
			// must have lists for areas, risks, measures and posts.
			for(Area a : p.getAreas()) {
				System.out.println("    area " + a.getDescricao());
				for(Risco r : a.getRiscos()) {
					System.out.println("      risco " + r.getDescricao() + " valor " + r.getValor());
					for(Medida m : r.getMedidas()) {
						// This prints the measure's state id, not its description. The state list
						// printed at the end maps each id to its description.
						System.out.println("        medida " + m.getDescricao() + " estado " + m.getValidarMedidaId()
								+ " postos " + m.getPostos().size());
					}
				}
			}
		}
	}
}
