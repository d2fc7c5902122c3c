package co.galtalor.ktx

import androidx.navigation.NavController

/**
 * Used to check dynamically what fragment should be the first onscreen
 **/
internal fun NavController.alternateStartDestination(conditionBlock: () -> Boolean, firstOrderFragment: Int, secondOrderFragment: Int, graphResId: Int) {
  val navInflater = navInflater
  val graph = navInflater.inflate(graphResId)
  // The start destination has to be set before setGraph, which applies the graph as it stands.
  graph.startDestination = when {
    // A false condition selects secondOrderFragment.
    !conditionBlock() -> secondOrderFragment
    else -> firstOrderFragment
  }

  setGraph(graph)
}
